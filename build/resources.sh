#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs that the dependency plugin copied (classes onto the class path,
# res for aapt), then makes R (app and library packages) and the resource package that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes $t/aar $t/generated-sources/r
unpack() { # $1: folder of .aar files, $2: classes folder
    for aar in "$1"/*.aar; do
        name=$(basename "$aar" .aar)
        out=$t/aar/$name
        [ -f "$out/.done" ] && continue
        [ "$2" = "$t/test-classes" ] && [ -f "$t/aars/main/$name.aar" ] && continue
        rm -rf "$out" && mkdir -p "$out"
        unzip -qo "$aar" -d "$out"
        for jar in "$out"/classes.jar "$out"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/MANIFEST.MF' 2>/dev/null || true
        done
        if [ -d "$out/res" ]; then
            # aapt v1 reads neither <id name=".."/> in values, format= on android: attrs, nor @id/ before its @+id/.
            find "$out/res" -name '*.xml' -path '*/values*' -exec perl -pi -e \
                's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g; s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g; s/<attr format="[^"]*"\s+(name="android:)/<attr $1/g' {} +
            find "$out/res" -name '*.xml' -path '*/layout*' -exec perl -pi -e 's/="\@id\//="\@+id\//g' {} +
        fi
        touch "$out/.done"
    done
}
unpack $t/aars/main $t/classes
unpack $t/aars/test $t/test-classes

res=(-S src/main/res)
pkgs=()
for lib in $t/aar/*/; do
    [ -f "$t/aars/main/$(basename "$lib").aar" ] || continue
    if [ -d "$lib/res" ] && [ -n "$(ls -A "$lib/res")" ]; then
        res+=(-S "$lib/res")
        pkgs+=("$(perl -ne 'print $1 if /package="([^"]+)"/' "$lib/AndroidManifest.xml")")
    fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" "${assets[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $t/resources.ap_

mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.appzdigital.helloindiaApp
PROPS
