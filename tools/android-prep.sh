#!/usr/bin/env bash
# Android build steps that plain Maven lacks; run by exec-maven-plugin in generate-sources.
#  1. Unzip each AAR that maven-dependency-plugin copied to target/aar-files/{main,test}
#     into target/aar/{main,test}/<groupId>.<artifactId>/, and unzip its classes.jar and
#     libs/*.jar into target/classes (test-scope AARs: target/test-classes).
#  2. aapt: R.java for the app package, the app's other packages and every AAR package
#     (--extra-packages), into target/generated-sources/r, and the compiled resources
#     target/resources.ap_ for Robolectric.
set -euo pipefail
BASE=${1:?usage: android-prep.sh BASEDIR TARGETDIR}
TARGET=${2:?usage: android-prep.sh BASEDIR TARGETDIR}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
RES=$BASE/src/main/res
ASSETS=$BASE/src/main/assets
AAR=$TARGET/aar
R_DIR=$TARGET/generated-sources/r
APP_PACKAGES=(com.garsavan.cubeware com.garsavan.expression)

rm -rf "$AAR" "$R_DIR"
mkdir -p "$AAR" "$R_DIR" "$TARGET/classes" "$TARGET/test-classes"

unpack() { # $1: folder of .aar files, $2: where to explode them, $3: where their classes go
  mkdir -p "$2"
  [ -d "$1" ] || return 0
  local f d j
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d=$2/$(basename "$f" .aar)
    unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$3"; fi
    done
  done
  rm -f "$3/META-INF/MANIFEST.MF"
}
unpack "$TARGET/aar-files/main" "$AAR/main" "$TARGET/classes"
unpack "$TARGET/aar-files/test" "$AAR/test" "$TARGET/test-classes"

# -S for the app's res/ first (it wins), then each AAR's res/; R classes for each AAR
# package whose R.txt is not empty (library classes read their R.<type>.<name> fields).
res_args=(-S "$RES")
pkgs=("${APP_PACKAGES[@]}")
for d in "$AAR"/main/*/; do
  if [ -n "$(ls -A "${d}res" 2>/dev/null)" ]; then res_args+=(-S "${d}res"); fi
  if [ -s "${d}R.txt" ]; then
    pkgs+=("$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -n 1)")
  fi
done
extra=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)")
assets=()
if [ -d "$ASSETS" ]; then assets=(-A "$ASSETS"); fi

set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" "${res_args[@]}" "${assets[@]}" "${extra[@]}" \
  -J "$R_DIR" -F "$TARGET/resources.ap_"
# The app keeps its own com/garsavan/zuobiao/Manifest.java: drop the copies aapt writes.
find "$R_DIR" -name Manifest.java -delete
