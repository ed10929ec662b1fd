#!/usr/bin/env bash
# Build step for Android pieces Maven can't do itself (see ../shared/DESIGN.md):
# unpacks the aar libraries into target/classes and compiles the resources with Debian's aapt,
# which writes the R classes to target/generated-sources/r and target/classes/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/generated-sources/r
if [ "$(ls $T/aars)" != "$(cat $T/aar/.done 2>/dev/null)" ]; then
  rm -rf $T/aar; mkdir -p $T/aar
  for a in $T/aars/*.aar; do
    n=$(basename "$a" .aar); d=$T/aar/$n
    unzip -q -o "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && { unzip -q -o "$j" -d $T/classes || [ $? -eq 11 ]; }
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' {} +
      find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
      sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1 > "$d/.package"
    else
      rm -rf "$d/res"
    fi
  done
  ls $T/aars > $T/aar/.done
fi
res=(); pkgs=com.evdarix.onereader
for d in $T/aar/*/; do
  [ -d "$d/res" ] || continue
  res+=(-S "$d/res"); pkgs="$pkgs:$(cat "$d/.package")"
done
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r --extra-packages "$pkgs" -F $T/classes/resources.ap_
