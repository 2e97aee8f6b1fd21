#!/bin/sh
# Unpack the AARs listed by maven-dependency-plugin (target/aars.txt), add their classes to
# target/classes, and run aapt once: R.java for the app + library packages, and target/res.apk.
set -e
G=target/generated-sources/r
rm -rf target/aar $G && mkdir -p target/aar target/classes $G
S= P= i=0
for f in $(tr : ' ' < target/aars.txt); do
  i=$((i+1)) && d=target/aar/$i
  unzip -qo $f -d $d
  unzip -qo $d/classes.jar -d target/classes
  [ -d $d/res ] && S="$S -S $d/res"
  [ -s $d/R.txt ] && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $G --debug-mode -F target/res.apk --extra-packages ${P#:}
