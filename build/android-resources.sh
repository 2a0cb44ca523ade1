#!/usr/bin/env bash
# Build step Maven has no plugin for: puts each resolved AAR's classes on the class path
# (unzipped into target/classes) and runs Debian's aapt over the app's and the AARs' res/,
# writing R for every package and target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res_args=(); packages=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar); dir=$T/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || true
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || true; done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
packages+=(jokern.visualizer.screen.res jokern.noitification.res jokern.ae.settings.activity.res)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.RenleBex.Studio.App.i3DOnlineMusicPlayer
PROPS
# The code's hosts point at this machine; the stub server serves https with this key.
hosts="api-v2.soundcloud.com api.soundcloud.com soundcloud.com a-v2.sndcdn.com suggestqueries.google.com themes.example"
: > $T/hosts
for h in $hosts; do echo "127.0.0.1 $h" >> $T/hosts; done
if [ ! -f $T/stub-keystore.jks ]; then
  san=$(for h in $hosts; do printf 'dns:%s,' "$h"; done)
  keytool -genkeypair -keystore $T/stub-keystore.jks -storepass changeit -keypass changeit -alias stub \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub -ext "san=${san%,}" >/dev/null 2>&1
fi
