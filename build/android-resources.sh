#!/usr/bin/env bash
# Builds what the Android Gradle plugin would: puts the classes of the AAR dependencies on the
# class path, generates R.java (app + every AAR package that has resources) with Debian's aapt,
# packages a resource APK for Robolectric's binary resources mode and writes the
# com/android/tools/test_config.properties that Robolectric reads.
# Usage: android-resources.sh <basedir> <package of the app's R>
set -euo pipefail
BASE=$(cd "$1" && pwd)
APP_PKG=$2
T=$BASE/target
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES not found: apt-get install android-framework-res" >&2; exit 1; }

# 0. unzip each AAR copied by maven-dependency-plugin into target/aar/<name> (main) or target/aar-test/<name>
for scope in main classes-only test; do
  dest=$T/aar-$scope; [ $scope = main ] && dest=$T/aar
  rm -rf "$dest"; mkdir -p "$dest"
  for f in "$T"/aar-files/$scope/*.aar; do
    [ -f "$f" ] || continue
    n=$(basename "$f" .aar)
    unzip -qo "$f" -d "$dest/$n" 'classes.jar' 'libs/*' 'res/*' 'assets/*' 'AndroidManifest.xml' 'R.txt' 2>/dev/null || true
  done
done

# 1. classes of AARs (and jars they bundle under libs/) onto the class path
unpack_classes() { # <aar dir root> <destination>
  local root=$1 dest=$2
  [ -d "$root" ] || return 0
  mkdir -p "$dest"
  for d in "$root"/*/; do
    for j in "$d"classes.jar "$d"libs/*.jar; do
      # exit code 11: a jar without the excluded names
      if [ -f "$j" ]; then unzip -qqo "$j" -d "$dest" -x 'META-INF/MANIFEST.MF' 'module-info.class' 2>/dev/null || [ $? -eq 11 ]; fi
    done
  done
  return 0
}
unpack_classes "$T/aar" "$T/classes"
unpack_classes "$T/aar-classes-only" "$T/classes"
unpack_classes "$T/aar-test" "$T/test-classes"

# 2. resource directories of the AARs, and the package of every AAR whose R.txt is not empty
#    (its classes read <package>.R at run time; aapt writes one R per package, all with the same ids)
RES_ARGS=(-S "$BASE/src/main/res")
EXTRA=()
for d in "$T"/aar/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES_ARGS+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ] || [ -d "$d/res" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ]; then EXTRA+=("$pkg"); fi
  fi
done
# the app names com.mob.guard.R.string.app_name: an R of that package is the app's own
EXTRA+=("com.mob.guard")
EXTRA_PKGS=$(printf '%s\n' "${EXTRA[@]}" | sort -u | paste -sd: -)

# 3. R.java for the app and for each library package, and the resource APK
GEN=$T/generated-sources/r
rm -rf "$GEN"; mkdir -p "$GEN"
ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK_RES" -J "$GEN" --custom-package "$APP_PKG" ${EXTRA_PKGS:+--extra-packages "$EXTRA_PKGS"} \
  -F "$T/resources.ap_"

# 4. tell Robolectric where the manifest and the resource APK are
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
