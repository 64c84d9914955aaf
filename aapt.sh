#!/usr/bin/env bash
# Unpacks the AARs, links the resources with Debian's aapt into R.java and resources.ap_, and
# writes Robolectric's test_config.properties. Maven runs it in generate-sources: aapt.sh target
set -e
t=$(cd "$1" && pwd)
top=$(dirname "$t")
fw=/usr/share/android-framework-res/framework-res.apk
res=() pkgs=()
rm -rf "$t/aar"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
for a in $(tr ':' ' ' < "$t/all-aars.txt"); do
  d="$t/aar/$(basename "$a" .aar)"
  unzip -qo "$a" -d "$d"
  out="$t/test-classes"
  grep -q "$a" "$t/app-aars.txt" && out="$t/classes"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$out"
  done
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res+=(-S "$d/res")
  fi
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" -I "$fw" \
  -S "$top/src/main/res" "${res[@]}" -A "$top/src/main/assets" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<END
android_resource_apk=$t/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=com.evmetix.photo.cut.paste
END
