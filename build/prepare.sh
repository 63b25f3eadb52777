#!/usr/bin/env bash
# Build step run by Maven (generate-resources): puts the AARs' classes on the class path,
# links the resources with aapt2 (ids pinned to the checked-in R.java files), writes each
# library's R and the Robolectric test config.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/aapt $T/classes $T/test-classes/com/android/tools $T/generated-sources/aar-r

unpack() { # $1 = aar file, $2 = classes dir
  local d=$T/aar/$(basename "$1" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$1" -d "$d"
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && aapt2 compile --dir "$d/res" -o "$T/aapt/$(basename "$d").zip"
  fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && { unzip -q -o "$j" -x 'META-INF/*' -d "$2" >/dev/null || [ $? -eq 11 ]; }; done
  echo "$d"
}
main=$(tr ':' '\n' < $T/aar-main.txt | grep '\.aar$' || true)
test=$(tr ':' '\n' < $T/aar-test.txt | grep '\.aar$' || true)
dirs=$(for a in $main; do unpack "$a" $T/classes; done)
for a in $test; do grep -qxF "$a" <<<"$main" || unpack "$a" $T/test-classes >/dev/null; done

# stable ids from the checked-in R files
for r in src/main/java/com/belrifen/petdrinking/R.java src/main/java/me/next/slidebottomview/R.java; do
  awk '/static final class/{t=$5} /public static final int [A-Za-z_0-9]+ = [0-9]+;/ && t!="styleable"{n=$5; v=$7; sub(/;/,"",v); printf "com.belrifen.petdrinking:%s/%s = 0x%08x\n", t, n, v}' "$r"
done | sort -u > $T/ids.txt

aapt2 compile --dir src/main/res -o $T/aapt/app.zip
libs=$(for d in $dirs; do z=$T/aapt/$(basename "$d").zip; [ -f "$z" ] && echo "-R $z"; done; true)
assets=""; [ -d src/main/assets ] && assets="-A src/main/assets"
aapt2 link -o $T/resources.ap_ -I $FW --manifest src/main/AndroidManifest.xml --stable-ids $T/ids.txt \
  --auto-add-overlay --output-text-symbols $T/R.txt $assets $libs -R $T/aapt/app.zip

# each library's R, with the linked values (AARs of one package share one R)
rm -rf $T/generated-sources/aar-r/*
for d in $dirs; do
  [ -s "$d/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  cat "$d/R.txt" >> $T/aapt/R-$pkg.txt
done
for f in $T/aapt/R-*.txt; do
  pkg=$(basename "$f" .txt); pkg=${pkg#R-}
  out=$T/generated-sources/aar-r/${pkg//.//}/R.java
  mkdir -p "$(dirname "$out")"
  sort -u "$f" | awk -v pkg="$pkg" 'FNR==NR{k=$2" "$3; v=$0; sub(/^[^ ]+ [^ ]+ [^ ]+ /,"",v); val[k]=v; next}
    {k=$2" "$3; if(!(k in val)) next; t=$2; if(!(t in body)) order[++n]=t
     body[t]=body[t] "    public static " $1 " " $3 " = " val[k] ";\n"}
    END{print "package " pkg ";\npublic final class R {"; for(i=1;i<=n;i++) printf "  public static final class %s {\n%s  }\n", order[i], body[order[i]]; print "}"}' \
    $T/R.txt - > "$out"
  rm "$f"
done

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.belrifen.petdrinking
PROPS
