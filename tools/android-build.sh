#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin copied to
# target/aars (classes of app AARs into target/classes, of test AARs into target/test-classes),
# then runs Debian's aapt over the app's res/ and every AAR's res/ to make R for the app and for
# each library package, and the resource package that Robolectric reads.
set -euo pipefail
target=target
framework=/usr/share/android-framework-res/framework-res.apk
[ -f "$framework" ] || { echo "missing $framework: apt-get install aapt android-framework-res" >&2; exit 1; }

unpack() { # unpack <aar folder> <classes folder>; prints "package<TAB>res folder" of each AAR
    local aar name dir
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        name=$(basename "$aar" .aar)
        dir=$target/aar-unpacked/$name
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -q -o "$jar" -d "$2"
        done
        if [ -d "$dir/res" ] || [ -f "$dir/R.txt" ]; then
            printf '%s\t%s\n' "$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)" "$dir/res"
        fi
    done
}

libs=$(unpack $target/aars/main $target/classes)
unpack $target/aars/test $target/test-classes > /dev/null

args=(-S src/main/res)
packages=""
while IFS=$'\t' read -r package res; do
    [ -n "$package" ] || continue
    [ -d "$res" ] && args+=(-S "$res")
    packages="$packages${packages:+:}$package"
done <<< "$libs"

rm -rf $target/generated-sources/r && mkdir -p $target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${args[@]}" \
    -I "$framework" --extra-packages "$packages" \
    -J $target/generated-sources/r -F $target/resources.ap_

# Robolectric's binary resource mode reads this from the test class path.
config=$target/test-classes/com/android/tools
mkdir -p $config
cat > $config/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=com.pritafen.survey
PROPS
