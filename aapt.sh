#!/usr/bin/env bash
# generate-sources step. maven-dependency-plugin has copied every AAR to target/aars/. This script:
#  unpacks them, merges classes.jar (+libs/*.jar) into target/aar-classes, makes their res/ readable by
#  Debian's aapt v10 (API-29 framework), runs aapt -> R.java + resources.ap_, writes Robolectric's test_config.
set -euo pipefail
cd "$(dirname "$0")"; B=$PWD/target; FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$B/aar" "$B/aar-classes" "$B/generated-sources/aapt"
mkdir -p "$B/aar-classes" "$B/generated-sources/aapt" "$B/test-classes/com/android/tools"
S=()
for f in "$B"/aars/*.aar; do
  d="$B/aar/$(basename "$f" .aar)"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$B/aar-classes"; fi; done
  [ -d "$d/res" ] || continue
  rm -rf "$d"/res/*-v[3-9][0-9]              # API 30+ qualified resources: the API-29 framework lacks their attrs
  # aapt2-only syntax -> aapt v10: <id/> tag, format= on android: attrs, <macro> (inlined), android:lStar (API 31)
  find "$d/res" -name '*.xml' -print0 | xargs -0r perl -0 -i -pe '
    BEGIN { for (`cat "'"$d"'"/res/values/values.xml 2>/dev/null`) { $m{$1} = $2 while /<macro name="([^"]+)">([^<]*)<\/macro>/g } }
    s/<macro name="[^"]*">[^<]*<\/macro>//g; s/\@macro\/(\w+)/$m{$1}/g;
    s/<dimen name="([^"]+)">([^<]*%)<\/dimen>/<item name="$1" type="dimen" format="fraction">$2<\/item>/g;
    s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
    s/<attr format="[^"]*" name="(android:[^"]+)"/<attr name="$1"/g;
    s/"\@id\//"\@+id\//g if $ARGV =~ m{/layout[^/]*/};
    s/<attr name="android:lStar"\s*\/>/<attr name="android_lStar" format="float"\/>/g;'
  S+=(-S "$d/res")
done
# R classes: every package whose R$* the library classes reference (class-file Utf8 entries: tag 0x01, 2-byte
# length, name), minus android.R and the hand-written androidx.recyclerview.R
PKGS=$(LC_ALL=C grep -rhaoP '\x01[\x00-\xff]{2}\K[a-z][\w/]*/R\$[a-z]+' --include='*.class' "$B/aar-classes" \
       | sed 's|/R\$.*||; s|/|.|g' | sort -u | grep -vxE 'android|androidx\.recyclerview' | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res "${S[@]}" -I "$FW" \
  -J "$B/generated-sources/aapt" -F "$B/resources.ap_" --extra-packages "$PKGS"
find "$B/generated-sources/aapt" -name R.java -exec perl -0 -i -pe 's!/\*\*.*?\*/!!gs' {} +   # 3/4 of R.java is javadoc
rm -rf "$B/aars"   # copy-dependencies refills it next build (no stale versions)
cat > "$B/test-classes/com/android/tools/test_config.properties" <<EOT
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$B/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.ralledor.maxis7567.mrmovie
EOT
