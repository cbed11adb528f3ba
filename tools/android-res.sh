#!/usr/bin/env bash
# generate-sources step (exec-maven-plugin), after maven-dependency-plugin copied the AARs to
# target/aar (order.txt = pom order) and target/aar-test. Unzips each AAR, puts its classes.jar
# on the class path (unzipped into target/classes, test AARs into target/test-classes), runs
# aapt1 once: R.java for the app and every AAR package + resources APK; writes the
# com/android/tools/test_config.properties that AGP would write, for Robolectric.
set -euo pipefail
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
T=target GEN=target/generated-sources/r MANIFEST=src/main/AndroidManifest.xml APK=target/app-resources.ap_
command -v aapt >/dev/null && [ -f "$FRAMEWORK_RES" ] ||
  { echo "needs: apt-get install -y aapt android-framework-res" >&2; exit 1; }

explode() { # X.aar -> folder X/ (unzipped again only when the .aar is newer)
  local d=${1%.aar}
  if [ ! -d "$d" ] || [ "$1" -nt "$d" ]; then rm -rf "$d"; unzip -qo "$1" -d "$d"; fi
  echo "$d"
}
add_classes() { # <aar folder> <class folder>
  mkdir -p "$2"
  for j in "$1"/classes.jar "$1"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }

app_pkg=$(pkg_of "$MANIFEST")
res_args=(-S src/main/res)            # the first -S wins: app, then AARs in pom order
[ -d src/main/assets ] && res_args+=(-A src/main/assets)
packages=()
for coord in $(grep -oE '[^ :]+:[^ :]+:aar:[^ :]+' "$T/aar/order.txt"); do
  IFS=: read -r _g a _t v <<<"$coord"
  d=$(explode "$T/aar/$a-$v.aar")
  add_classes "$d" "$T/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  p=$(pkg_of "$d/AndroidManifest.xml")
  if [ -n "$p" ] && [ "$p" != "$app_pkg" ]; then packages+=("$p"); fi
done
for f in "$T"/aar-test/*.aar; do
  if [ -f "$f" ]; then add_classes "$(explode "$f")" "$T/test-classes"; fi
done

rm -rf "$GEN"; mkdir -p "$GEN"          # aapt -J fails if the folder is missing
extra=$(printf '%s\n' "${packages[@]}" | awk '!seen[$0]++' | paste -sd:)
set -x
aapt package -f -m --auto-add-overlay -M "$MANIFEST" -I "$FRAMEWORK_RES" \
  "${res_args[@]}" --extra-packages "$extra" -J "$GEN" -F "$APK"
{ set +x; } 2>/dev/null

mkdir -p "$T/test-classes/com/android/tools"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' \
  "$PWD/$APK" "$PWD/$MANIFEST" "$app_pkg" > "$T/test-classes/com/android/tools/test_config.properties"
