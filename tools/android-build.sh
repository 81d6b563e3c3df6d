#!/usr/bin/env bash
# Android build steps Maven has no plugin for, run in generate-sources:
# unpacks the aars listed in target/aars.txt (their classes into target/classes, their res, rewritten
# for Debian's aapt), copies src/main/java less the sources still out of the build ($1) into
# target/app-sources, runs aapt for R and the resources apk, and writes Robolectric's test config;
# also makes the stand-in food server's certificate (stubs/server) and the trust store tests read.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar

# The app's sources, less those not yet in the build.
rm -rf $T/app-sources
cp -r src/main/java $T/app-sources
for f in $1; do rm -f "$T/app-sources/$f"; done

# The libraries: classes to target/classes, res rewritten for aapt 1 (see BUILD-NOTES).
resdirs=() packages=()
stamp=$T/aar/.done
if [ ! -f $stamp ] || [ $T/aars.txt -nt $stamp ]; then
  rm -rf $T/aar/*
  i=0
  while read -r aar; do
    [ -n "$aar" ] || continue
    i=$((i + 1)); d=$T/aar/$(printf %03d $i)-$(basename "$aar" .aar)
    mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes -x 'META-INF/*'
      # Kotlin finds a library's top-level functions (e.g. core-ktx's) through its module file.
      [ -f "$jar" ] && { unzip -qo "$jar" 'META-INF/*.kotlin_module' -d $T/classes 2>/dev/null || true; }
    done
    if [ -d "$d/res" ]; then
      find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
      find "$d/res" -name '*.xml' -path '*/layout*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
  done < <(tr : '\n' < $T/aars.txt)
  touch $stamp
fi
for d in $T/aar/*/; do
  [ -d "$d/res" ] && resdirs+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done

extra=$(IFS=:; echo "${packages[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" "${assets[@]}" \
  -I $FRAMEWORK -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=nutrition.healthy.diet.dietplan.caloriecounter
PROPS

# The stand-in food server's key and certificate for localhost, and a trust store holding the
# certificate, which surefire's argLine gives the test JVM.
if [ ! -f $T/stub-truststore.p12 ]; then
  rm -f $T/stub-server.p12
  out=$( { keytool -genkeypair -noprompt -keystore $T/stub-server.p12 -storetype PKCS12 -storepass changeit \
      -alias stub-server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
      -ext SAN=dns:localhost,ip:127.0.0.1 &&
    keytool -exportcert -keystore $T/stub-server.p12 -storepass changeit -alias stub-server -file $T/stub-server.cer &&
    keytool -importcert -noprompt -keystore $T/stub-truststore.p12 -storetype PKCS12 -storepass changeit \
      -alias stub-server -file $T/stub-server.cer; } 2>&1) || { echo "$out" >&2; exit 1; }
fi
