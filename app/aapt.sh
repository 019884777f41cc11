#!/bin/sh
# Makes R.java for the app package, for every library AAR's package and for the app's own R packages,
# all from the one res/ tree (plus the AARs' res), and the resource apk that Robolectric reads.
# Usage: aapt.sh <project root> <unpacked AARs dir> <output dir>
set -e
root=$1; aars=$2; out=$3
own="com.evvenix com.evvenix.advert com.evvenix.anzoplayer com.evvenix.baseTools com.evvenix.baseUI com.evvenix.corelib
 com.evvenix.download com.evvenix.evvenix_viewtemplet_lib com.evvenix.feedback com.evvenix.module.guess com.evvenix.module.sns
 com.evvenix.module.user com.evvenix.moduledepend com.evvenix.report com.evvenix.support.component
 com.evvenix.support.lib.pullToRefresh com.evvenix.task com.evvenix.video com.evvenix.videoLive com.evvenix.wallet game.anzogame.pubg"
libs=$(ls -d "$aars"/*/ | grep -v '/androidx\.t')
res_args=""
pkgs=""
for d in $libs; do
    [ -d "$d/res" ] && res_args="$res_args -S $d/res"
    pkgs="$pkgs $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
extra=$(echo $own $pkgs | tr ' ' '\n' | sort -u | tr '\n' ':' | sed 's/:$//')
rm -rf "$out/r"
mkdir -p "$out/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$root/src/main/res" $res_args \
    -A "$root/src/main/assets" \
    --extra-packages "$extra" \
    -J "$out/r" -F "$out/resources.ap_"
