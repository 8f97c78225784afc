#!/bin/bash
# Part of the Maven build (generate-sources). Puts the classes of every AAR into target/classes, then links the app's
# src/main/res over the AARs' res/ with Debian's aapt2 into target/res.ap_ (what Robolectric loads) and writes R.java
# for the app, each library package and the packages of the sources that read R, into target/gen-r.
# Resource ids named in src/main/stable-ids.txt keep their values.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/res-compiled $T/classes
rm -rf $T/gen-r
libs=() pkgs=()
for aar in $(ls $T/aars/*/*.aar | sort); do
  n=$(basename "$aar" .aar)
  d=$T/aar/$n
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      # META-INF left out but for the .kotlin_module files, through which kotlinc finds top-level functions
      [ -f "$j" ] && { unzip -qq -o "$j" -d $T/classes -x 'META-INF/*' || [ $? -eq 11 ]; }  # 11: nothing but META-INF
      [ -f "$j" ] && { unzip -qq -o "$j" 'META-INF/*.kotlin_module' -d $T/classes || [ $? -eq 11 ]; }
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      aapt2 compile --dir "$d/res" -o $T/res-compiled/$n.zip
    fi
    touch "$d/.done"
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # the old support library's res are the same as androidx's (whose attrs clash with them): its R is made from androidx's
  [ -f $T/res-compiled/$n.zip ] && [[ $p != android.support.* && $p != android.arch.* ]] && libs+=(-R $T/res-compiled/$n.zip)
  # androidx/lifecycle/runtime/R$id.java in the sources stands for that package's R
  [ -n "$p" ] && [ "$p" != androidx.lifecycle.runtime ] && pkgs+=("$p")
done
pkgs+=(app.pairing pairing advertising)
rm -f $T/res-compiled/app.zip
aapt2 compile --dir src/main/res -o $T/res-compiled/app.zip
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt2 link -o $T/res.ap_ -I $FW --manifest src/main/AndroidManifest.xml \
  --stable-ids src/main/stable-ids.txt --auto-add-overlay --no-version-vectors \
  --java $T/gen-r --extra-packages "$extra" \
  "${libs[@]}" -R $T/res-compiled/app.zip
