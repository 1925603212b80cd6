#!/usr/bin/env bash
# Unpacks the support library AARs, links the resources with Debian's aapt into R classes,
# builds the native key library (src/main/jni) with gcc, and makes the stand-in server's TLS key
# and the hosts file that point the sign-in providers' hosts at this machine (see pom.xml argLine).
set -eu
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/native
res=(-S src/main/res)
pkgs=(com.melnetro.android.lib com.melnetro.android.readerlib com.melnetro.android.resources com.bravadex.android.service)
unpack() { # $1 aar, $2 where its classes go
  local n d p
  n=$(basename "$1" .aar); d=$t/aar-x/$n
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$1" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$2" 
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); pkgs+=("$p")
  fi
}
for aar in $t/aar/*.aar; do [ -e "$aar" ] && unpack "$aar" $t/classes; done
for aar in $t/aar-test/*.aar; do [ -e "$t/aar/$(basename "$aar")" ] || unpack "$aar" $t/test-classes; done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$extra" -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.melnetro.android
P
jh=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
gcc -shared -fPIC -O2 -I"$jh/include" -I"$jh/include/linux" src/main/jni/*.c -o $t/native/libAppRuntime_V1_0.so
s=$t/stand-in
mkdir -p $s
echo "127.0.0.1 localhost api.weibo.com api.weixin.qq.com" > $s/hosts
[ -f $s/tls.p12 ] || keytool -genkeypair -alias stand-in -keyalg RSA -keysize 2048 -validity 3650 \
  -dname CN=api.weibo.com -ext SAN=dns:api.weibo.com,dns:api.weixin.qq.com -storetype PKCS12 \
  -keystore $s/tls.p12 -storepass stand-in -keypass stand-in
