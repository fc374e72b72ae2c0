#!/bin/sh
# Opens the AARs that Maven copied to target/aar (their classes into target/classes), makes R and
# the resource table with one aapt call, and writes the config that points Robolectric at them.
set -e
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=""
for aar in "$T"/aar/*.aar; do
    d="${aar%.aar}"
    mkdir -p "$d"
    (cd "$d" && jar xf "$aar")
    (cd "$T/classes" && jar xf "$d/classes.jar")
    if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
done
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml \
    -S src/main/res $res -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --custom-package com.zaltarex.poker \
    --extra-packages com.zaltarex.qp101:androidx.appcompat:androidx.core:com.blankj.utilcode:com.airbnb.lottie \
    -F "$T/app.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<END
android_resource_apk=$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.zaltarex.poker
END
