#!/usr/bin/env bash
# Puts the classes of the AARs on the class path and makes R with Debian's aapt (see ../shared/BUILD-FACTS.md).
# Usage: android-build.sh <build dir>
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=$1
mkdir -p "$out/classes" "$out/test-classes" "$out/generated-sources/r" "$out/aar/x"
res_args=(-S "$root/src/main/res")
packages=com.fenvolia.common:com.fenvolia.trial
for scope in main test; do
  classes=$out/classes; [ $scope = test ] && classes=$out/test-classes
  for aar in "$out/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$out/aar/x/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*' >/dev/null 2>&1
    done
    if [ $scope = main ]; then
      [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      [ -n "$pkg" ] && packages=$packages:$pkg
    fi
  done
done
assets=(); [ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay -J "$out/generated-sources/r" -M "$root/src/main/AndroidManifest.xml" \
  "${res_args[@]}" "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$packages" -F "$out/resources.ap_"
