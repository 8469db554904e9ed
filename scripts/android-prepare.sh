#!/usr/bin/env bash
# Run by Maven (antrun, generate-sources). Unpacks the AARs that the dependency plugin copied to
# target/aar, runs aapt once for the app and every library (R classes and resources.ap_), writes
# Robolectric's test_config.properties, and makes the backend stand-in's TLS certificate.
set -euo pipefail
root=$(pwd)
t=$root/target
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

res=(-S "$root/src/main/res")
pkgs=()
for aar in "$t"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  d=$t/aar-x/$name
  unzip -qo "$aar" -d "$d"
  # test-only AARs (androidx.test) belong on the test class path alone
  dest=$t/classes
  case $name in androidx.test*) dest=$t/test-classes ;; esac
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$dest"; fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done

rm -rf "$t/classes/META-INF" "$t/test-classes/META-INF"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" --extra-packages "$extra" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.fenrorix.farmersupport
PROPS

# the backend stand-in answers https on 127.0.0.1:443 with this certificate; tests trust it
if [ ! -f "$t/backend.p12" ]; then
  keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api-host.example \
    -ext SAN=dns:api-host.example,dns:agri-shop.example,dns:farm-backend.example,dns:produce-market.example \
    -storetype PKCS12 -keystore "$t/backend.p12" -storepass changeit -keypass changeit >/dev/null 2>&1
fi
