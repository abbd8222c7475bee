#!/usr/bin/env bash
# Run by Maven in generate-sources. Maven puts no AAR on a class path, so this unpacks the classes
# of each AAR into target/classes ($1, the main ones) or target/android/test-classes ($2, test-only
# ones, which surefire adds to the test class path),
# then calls Debian's aapt once to make R for the app and each library and the resource apk that
# Robolectric loads (see src/test/resources/com/android/tools/test_config.properties).
set -e
cd "$(dirname "$0")/.."
out=target/android
mkdir -p target/classes target/generated-sources/r "$out/aar"
res=() packages=()
unpack() {  # AAR, classes dir
  local dir="$out/aar/$(basename "$1" .aar)"
  if [ ! -d "$dir" ]; then
    unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
    done
    if [ -d "$dir/res" ]; then
      # aapt v1 reads neither <id name=".."/> nor a format on a styleable's android: attr.
      find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
    fi
  fi
  if [ -d "$dir/res" ] && [ "$2" = target/classes ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
}
IFS=: read -ra main <<< "$1"
IFS=: read -ra test <<< "$2"
for aar in "${main[@]}"; do unpack "$aar" target/classes; done
for aar in "${test[@]}"; do unpack "$aar" "$out/test-classes"; done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J target/generated-sources/r -F "$out/resources.ap_"
