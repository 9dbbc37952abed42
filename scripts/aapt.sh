#!/usr/bin/env bash
# Run by Maven (generate-sources). Unpacks the AARs that maven-dependency-plugin copied to
# target/aar: their classes go to target/classes (main) or target/test-classes (test only), their
# resources are linked with the app's by Debian's aapt, which writes R.java for the app and each
# library package and target/resources.ap_ (compiled manifest and resources) for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
res=()
pkgs=()
for aar in target/aar/main/*.aar target/aar/test/*.aar; do
    dir=target/aar-unpacked/$(basename "$aar" .aar)
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    out=target/classes
    case $aar in target/aar/test/*) out=target/test-classes ;; esac
    mkdir -p "$out"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out"; fi
    done
    if [ "$out" = target/classes ] && [ -d "$dir/res" ]; then
        # aapt 1 does not know aapt2's short form <id name="x"/>
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res+=(-S "$dir/res")
        if [ -s "$dir/R.txt" ]; then
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    fi
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    -S src/main/res "${res[@]}" \
    -J target/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -F target/resources.ap_
