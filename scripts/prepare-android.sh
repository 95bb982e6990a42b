#!/usr/bin/env bash
# Puts the AndroidX AARs' classes on the class path and makes the R classes, as the Android Gradle
# plugin would: Maven puts no AAR on a class path and has no resource compiler.
#   $1  work folder; its aars/ holds the AARs that maven-dependency-plugin copied
#   $2  the class output folder (target/classes), which is on the compile and test class paths
# Needs Debian's aapt, android-framework-res and unzip (.ci/run installs them).
set -euo pipefail
work=$1
classes=$2
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$classes" "$work/res" "$work/gen" "$work/out"
stamp="$work/out/.stamp"
if [ -f "$stamp" ] && [ -z "$(find "$work/aars" "$base/src/main/res" "$base/src/main/AndroidManifest.xml" "$0" -newer "$stamp" 2>/dev/null)" ]; then
    exit 0
fi

res_args=()
packages=()
for aar in "$work"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$work/res/$name"
    rm -rf "$dir"
    mkdir -p "$dir"
    # unzip exits 11 when a pattern matches nothing.
    unzip -qqo "$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || [ $? -eq 11 ]
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qqo "$jar" -d "$classes"
    done
    if [ -d "$dir/res" ]; then
        # aapt v1 reads neither the <id name="x"/> shorthand nor android:lStar (API 31; framework-res
        # here is API 29). A local attr android_lStar keeps R.styleable.ColorStateListItem_android_lStar.
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i \
            -e 's|<id name="\([^"]*\)"/>|<item name="\1" type="id"/>|g' \
            -e 's|<attr name="android:lStar"/>|<attr format="float" name="android_lStar"/>|g' {} +
        res_args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        [ -n "$pkg" ] && packages+=("$pkg")
    fi
done

# The manifest a host's build would merge: the library's own, plus the startup provider that
# lifecycle-process's AAR brings (ProcessLifecycleOwner is started by it).
manifest="$work/out/AndroidManifest.xml"
sed 's|</application>|        <provider\
            android:name="androidx.startup.InitializationProvider"\
            android:authorities="com.evrivia.sdk.androidx-startup"\
            android:exported="false">\
            <meta-data\
                android:name="androidx.lifecycle.ProcessLifecycleInitializer"\
                android:value="androidx.startup" />\
        </provider>\
    </application>|' "$base/src/main/AndroidManifest.xml" > "$manifest"

rm -rf "$work/gen"
mkdir -p "$work/gen"
own_res=()
[ -d "$base/src/main/res" ] && own_res=(-S "$base/src/main/res")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$manifest" -I "$framework" \
    "${own_res[@]}" "${res_args[@]}" -J "$work/gen" --extra-packages "$extra" \
    -F "$work/out/resources.ap_"
find "$work/gen" -name 'R.java' > "$work/out/r-sources.txt"
javac -nowarn -d "$classes" @"$work/out/r-sources.txt"
touch "$stamp"
