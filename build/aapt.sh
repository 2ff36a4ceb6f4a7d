#!/bin/bash
# Unpacks the AARs that Maven copied into target/aar and runs Debian's aapt over the app's resources and
# theirs: the R classes go to target/generated-sources/r, the resources apk that Robolectric reads to
# target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar-unpacked" "$t/generated-sources/r"
mkdir -p "$t/aar-unpacked" "$t/generated-sources/r"
res=(-S src/main/res)
packages=(br.com.lannevio.smilesaude com.jpegkit)
for aar in "$t"/aar/*.aar; do
    dir="$t/aar-unpacked/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    (cd "$dir" && jar xf "../../../$aar")
    [ -f "$dir/classes.jar" ] || (cd "$dir" && jar cf classes.jar -C . AndroidManifest.xml)
    if [ -d "$dir/res" ]; then
        # aapt 1 reads neither <id name=".."/> nor a format on an attribute of the android namespace
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
        res+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${res[@]}" \
    -J "$t/generated-sources/r" \
    --custom-package com.bradebex.mobile \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$t/resources.ap_"
