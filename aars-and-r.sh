#!/bin/bash
# Unpacks each aar dependency (copied to BUILD/aar by maven-dependency-plugin; BUILD is $1, target by default): its classes go to
# BUILD/classes, its resources join the app's in one aapt run that writes R for the app and for
# every library package, and packs BUILD/resources.ap_ (resources and assets) for Robolectric.
# The androidx libraries that play-services brings declare the support library's attributes again
# in other formats, so only their classes are taken (their R classes still get every resource).
set -e
t=${1:-target}; rm -rf $t/aar-x; mkdir -p $t/aar-x $t/classes $t/generated-sources/r
res=(-S src/main/res); pkgs=()
for a in $t/aar/*.aar; do
  d=$t/aar-x/$(basename $a .aar); unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $t/classes -x 'META-INF/*' 2>/dev/null || true
  for j in $d/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $t/classes -x 'META-INF/*' 2>/dev/null || true; done
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1); pkgs+=($p)
  [[ $p != androidx.* && -d $d/res && -n "$(ls $d/res)" ]] && res+=(-S $d/res)
done
aapt package -f -m --auto-add-overlay --extra-packages $(IFS=:; echo "${pkgs[*]}") \
  -M src/main/AndroidManifest.xml "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -A src/main/assets -J $t/generated-sources/r -F $t/resources.ap_
