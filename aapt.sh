# Unpacks the AARs into the class path and makes R.java and target/resources.ap_ with Debian's aapt.
set -e
T=target
mkdir -p $T/generated-sources/r $T/classes
res=(); pk=()
for a in $T/aars/*.aar; do d=$T/aars/$(basename $a .aar); [ -d $d ] || unzip -qo $a -d $d; done
for d in $T/aars/*/; do
  out=$T/classes; case $(basename $d) in androidx.test*) out=$T/test-classes;; esac; mkdir -p $out
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && { unzip -qqo "$j" -x 'META-INF/*' -d $out 2>/dev/null || true; }; done
  case $(basename $d) in androidx.*) continue;; esac
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ -s "$d/R.txt" ] && pk+=("$p")
done
extra=$(IFS=:; echo "${pk[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.oblarel.NewCloudApp.jiuwei58099
P
