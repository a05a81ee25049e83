#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks every AAR that the build depends on, puts its classes on the
# class path (main AARs into target/classes, test-only ones into target/test-classes), compiles
# src/main/res with each main AAR's res/ through aapt into the resource APK and the R classes, and
# makes the key of the stand-in backend's https server with its trust store.
set -euo pipefail
target=$1
framework=$2
unpacked=$target/aar
rm -rf "$unpacked"
mkdir -p "$unpacked" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

res=()
packages=()
for aar in $(cd "$target/aars/all" && find . -name '*.aar' | sort); do
    dir=$unpacked/$(echo "${aar#./}" | tr / _)
    unzip -q -o "$target/aars/all/$aar" -d "$dir"
    classes=$target/test-classes
    if [ -f "$target/aars/main/$aar" ]; then
        classes=$target/classes
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*'
    done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res[@]}" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$extra"

# The backend's https key: its SAN names the https hosts; the trust store holds its certificate.
if [ ! -f "$target/backend-trust.p12" ]; then
    rm -f "$target/backend.p12"
    keytool -genkeypair -keystore "$target/backend.p12" -storetype PKCS12 -storepass changeit \
        -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=www.ticket-draw.example \
        -ext SAN=dns:www.ticket-draw.example,dns:www.app-backend.example >/dev/null 2>&1
    keytool -exportcert -keystore "$target/backend.p12" -storepass changeit -alias backend \
        -file "$target/backend.cer" >/dev/null 2>&1
    keytool -importcert -noprompt -keystore "$target/backend-trust.p12" -storetype PKCS12 \
        -storepass changeit -alias backend -file "$target/backend.cer" >/dev/null 2>&1
fi
