# Builds the app and runs its test.
set -e
command -v aapt || (apt-get update && apt-get install -y aapt)
npm ci
mvn -q dependency:copy-dependencies
t=target; d=$t/dependency; c=$t/classes; a=node_modules/@capacitor/android/capacitor/src/main
S=; P=com.getcapacitor.android
for f in $d/*.aar; do
  u=$t/${f##*/}
  unzip -qo $f -d $u
  unzip -qo $u/classes.jar -d $c
  [ -d $u/res ] && S="$S -S $u/res"
  P=$P:$(grep -oP 'package="\K[^"]*' $u/AndroidManifest.xml)
done
sed -i 's/<id name=/<item type="id" name=/' $t/*.aar/res/values/values.xml
aapt p -f -m -M src/main/AndroidManifest.xml -S src/main/res -S $a/res $S --auto-add-overlay \
  -I $d/android-all-*.jar -J $t --extra-packages $P -F $t/app.apk -A src/main/assets -A $a/assets
javac -d $c -cp "$c:$d/*" $(find $a/java $t -name '*.java')
mvn test
