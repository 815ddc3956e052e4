#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, generate-sources) from the module dir.
# 1. unpacks the AARs that maven-dependency-plugin copied to target/aar/{main,test}:
#    classes.jar -> target/classes (main) or target/test-classes (test), res/ -> aapt
# 2. compiles src/main/res + AAR res with Debian's aapt into target/android/resources.ap_
#    and generates R.java for io.refiner and every AAR package into target/generated-sources/r
set -euo pipefail
T=target; X=$T/aar/x; GEN=$T/generated-sources/r
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FRAMEWORK ] || { echo "need: apt-get install -y aapt android-framework-res" >&2; exit 1; }
rm -rf $X $GEN && mkdir -p $X $GEN $T/android $T/classes $T/test-classes
res=(); pkgs=()
for aar in $T/aar/main/*.aar $T/aar/test/*.aar; do
  d=$X/$(basename "$aar" .aar); unzip -qo "$aar" -d "$d"
  case $aar in */test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  unzip -qo "$d/classes.jar" -d "$out"
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
# aapt 1 predates three things newer AAR res use: <id name=..>, android: attrs re-declared with a format,
# and layouts that say @id/x before x is declared.
find $X -path '*/res/values*' -name '*.xml' -exec sed -i -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
  -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' {} +
find $X -path '*/res/layout*' -name '*.xml' -exec sed -i 's|"@id/|"@+id/|g' {} +
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -I $FRAMEWORK -J $GEN -F $T/android/resources.ap_
# Each AAR's code reads its own <package>.R (e.g. androidx.appcompat.R$styleable). Instead of aapt's
# --extra-packages (a full 2 MB copy of R.java per package, ~7 s of javac), emit tiny subclasses of
# io.refiner.R's inner classes: the JVM resolves a static field through the superclass.
R=$GEN/io/refiner/R.java
kinds=$(sed -n 's/^    public static final class \([a-z_]*\) {/\1/p' $R)
sed -i 's/^    public static final class /    public static class /' $R
for p in "${pkgs[@]}"; do
  mkdir -p $GEN/${p//.//}
  { echo "package $p; public final class R {"
    for k in $kinds; do echo "  public static final class $k extends io.refiner.R.$k {}"; done
    echo "}"; } > $GEN/${p//.//}/R.java
done
