#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources (after maven-dependency-plugin copied the .aar files
# into target/aars and target/test-aars).
#  0. unzips each .aar into target/aar-exploded/{main,test}/<groupId.artifactId-version>/;
#  1. puts every AAR's classes.jar (and libs/*.jar) on the class path by extracting it into
#     target/classes (test-scope AARs such as androidx.test:monitor into target/test-classes);
#  2. runs Debian's aapt over the app's res/ + every AAR's res/, writing R.java for the app package
#     and for each library package that has resources, and the compiled resources apk;
#  3. writes com/android/tools/test_config.properties so Robolectric finds the apk and manifest.
set -euo pipefail

: "${BASEDIR:?}" "${TARGET:?}" "${APP_PACKAGE:?}"
AAR_DIR=${AAR_DIR:-$TARGET/aars}
TEST_AAR_DIR=${TEST_AAR_DIR:-$TARGET/test-aars}
R_GEN_DIR=${R_GEN_DIR:-$TARGET/generated-sources/r}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
RES=$BASEDIR/src/main/res
ASSETS=$BASEDIR/src/main/assets
CLASSES=$TARGET/classes
TEST_CLASSES=$TARGET/test-classes
APK=$TARGET/resources.ap_

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

extract() { # jar dest
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"
  else (cd "$2" && jar xf "$1"); fi
}

# 0. explode the .aar files that maven-dependency-plugin copied (then drop the copies, so a
#    dependency change never leaves a stale AAR behind)
EXPLODED=$TARGET/aar-exploded
rm -rf "$EXPLODED"
shopt -s nullglob
explode() { # aar-copy-dir dest-root
  mkdir -p "$2"
  for a in "$1"/*.aar; do
    local n; n=$(basename "$a" .aar)
    mkdir -p "$2/$n"; extract "$a" "$2/$n"; rm -f "$a"
  done
}
explode "$AAR_DIR" "$EXPLODED/main"
explode "$TEST_AAR_DIR" "$EXPLODED/test"

# 1. classes
mkdir -p "$CLASSES" "$TEST_CLASSES"
for d in "$EXPLODED"/main/*/; do
  for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && extract "$j" "$CLASSES"; done
done
for d in "$EXPLODED"/test/*/; do
  for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && extract "$j" "$TEST_CLASSES"; done
done

# 2a. make AAR res (written for aapt2) digestible by aapt v1 + the API 29 framework-res.apk:
#   - aapt v1 knows no <id name="x"/> tag: write <item type="id" name="x"/>
#   - a declare-styleable entry <attr name="android:X"/> for an attribute newer than API 29
#     (core >= 1.7 has android:lStar) becomes a local attr named android_X: the R field keeps the name
#     the library's bytecode expects (e.g. R.styleable.ColorStateListItem_android_lStar)
#   - a style <item name="android:X"> for such an attribute is dropped
fw_attrs=$("$AAPT" dump resources "$FRAMEWORK_RES" | sed -n 's#.*spec resource 0x0101[0-9a-f]* android:attr/\([A-Za-z0-9_]*\).*#\1#p' | sort -u)
value_files=("$EXPLODED"/main/*/res/values*/*.xml)
if [ ${#value_files[@]} -gt 0 ]; then
  sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "${value_files[@]}"
  used=$(grep -ohE '<(attr|item) name="android:[A-Za-z0-9_]+"' "${value_files[@]}" | sed -E 's/.*android:([A-Za-z0-9_]+)"/\1/' | sort -u)
  for a in $(comm -23 <(printf '%s\n' $used) <(printf '%s\n' $fw_attrs)); do
    echo "android-res: android:$a is not in $(basename "$FRAMEWORK_RES") (API 29), stubbed as android_$a"
    sed -i -E \
      -e "s#<attr name=\"android:$a\"[[:space:]]*/>#<attr name=\"android_$a\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>#g" \
      -e "/<item name=\"android:$a\">.*<\/item>/d" "${value_files[@]}"
  done
fi

# 2b. aapt: app res first (highest priority), then library res as overlays
res_args=(-S "$RES")
pkgs=()
for d in "$EXPLODED"/main/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
  # a library needs its own R class when it declares resources (non-empty R.txt)
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    [ -n "$p" ] && [ "$p" != "$APP_PACKAGE" ] && pkgs+=("$p")
  fi
done
[ -n "${EXTRA_PACKAGES:-}" ] && pkgs+=("$EXTRA_PACKAGES")
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
asset_args=()
[ -d "$ASSETS" ] && asset_args=(-A "$ASSETS")

rm -rf "$R_GEN_DIR"; mkdir -p "$R_GEN_DIR"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${res_args[@]}" "${asset_args[@]}" \
  -I "$FRAMEWORK_RES" \
  ${extra:+--extra-packages "$extra"} \
  -J "$R_GEN_DIR" -F "$APK"

# 3. Robolectric build-system API
mkdir -p "$TEST_CLASSES/com/android/tools"
cat > "$TEST_CLASSES/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PACKAGE
EOF
echo "android-res: $(( ${#res_args[@]} / 2 )) res dirs, R for $APP_PACKAGE${extra:+:$extra}"
