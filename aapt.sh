#!/bin/sh
# Run by Maven at generate-sources. Unpacks each AAR that Maven copied to target/aars, puts its
# classes into target/classes (Maven puts no AAR on a class path), and compiles src/main/res with
# the AARs' res into target/resources.ap_ for Robolectric, writing R.java for the app and each AAR.
set -e
root="$(cd "$(dirname "$0")" && pwd)"
cd "${1:-$root/target}"
S=""; P=""
mkdir -p classes generated-sources/r
for f in aars/*.aar; do
  d=${f%.aar}
  rm -rf "$d" && unzip -q -o "$f" -d "$d"
  (cd classes && unzip -q -o "../$d/classes.jar" -x 'META-INF/*')
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  [ -d "$d/res" ] || continue
  # Debian's aapt is aapt1 (Android 10): it wants <item type="id"> and has no android:lStar.
  find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' -e '/android:lStar/d' {} +
  S="$S -S $d/res"
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M $root/src/main/AndroidManifest.xml \
  -S $root/src/main/res $S -A $root/src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J generated-sources/r --extra-packages "${P#:}" -F resources.ap_
