#!/usr/bin/env bash
# Unpacks the AARs onto the class path, merges the assets (the project's own plus the WebJars' scripts) and runs
# Debian's aapt to write the R classes and the resources APK that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar" "$t/merged-assets" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/merged-assets" "$t/generated-sources/r"

res_args=()
packages=()
for aar in "$t"/aar-files/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$t/aar/$name"
    unzip -q -o "$aar" -d "$dir"
    # androidx.test's monitor only serves the tests
    case "$name" in monitor-*|espresso-*) classes="$t/test-classes" ;; *) classes="$t/classes" ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

cp -r src/main/assets/. "$t/merged-assets/"
shared="$t/merged-assets/backbase/cxp/js/shared"
mkdir -p "$shared"
unzip -q -p "$t"/webjars/jquery-*.jar 'META-INF/resources/webjars/jquery/*/jquery.min.js' > "$shared/jquery.min.js"
unzip -q -p "$t"/webjars/fastclick-*.jar 'META-INF/resources/webjars/fastclick/*/lib/fastclick.js' > "$shared/fastclick.js"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -A "$t/merged-assets" -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -J "$t/generated-sources/r" -F "$t/resources.ap_"
