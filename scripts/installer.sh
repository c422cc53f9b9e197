#!/bin/sh
# Prépare le dossier d'exécution des trois programmes, comme l'installeur Windows :
#   launcher.jar, hub.jar, significations.jar, lib/ (leurs dépendances), javafx/ (module path),
#   java.security, et launcher.exe, hub.exe, significations.exe : ici de petits scripts shell
#   qui lancent le programme et lui passent leurs arguments (le dossier, terminé par "/").
# Usage : scripts/installer.sh <dossier d'exécution>   (après mvn -B install -DskipTests)
# Options JVM en plus, par programme : variables JAVA_OPTS_LAUNCHER, JAVA_OPTS_HUB,
# JAVA_OPTS_SIGNIFICATIONS (héritées d'un programme à l'autre).
set -e
[ $# -eq 1 ] || { echo "Usage : $0 <dossier d'exécution>" >&2; exit 2; }
PROJET=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$1"
DOSSIER=$(cd "$1" && pwd)
EXPORTS=$(sed -n 's:.*<exports>\(.*\)</exports>.*:\1:p' "$PROJET/pom.xml")
MANQUE=0

rm -rf "$DOSSIER/lib" "$DOSSIER/javafx"
mkdir -p "$DOSSIER/lib" "$DOSSIER/javafx"
cp "$PROJET/java.security" "$DOSSIER/"

# installer <module> <artifact> <nom> <classe principale> <variable d'options>
installer() {
	JAR=$PROJET/$1/target/$2-1.0.jar
	if [ ! -f "$JAR" ]; then
		echo "Absent : $JAR (lancer d'abord mvn -B install -DskipTests)" >&2
		MANQUE=1
		return
	fi
	cp "$JAR" "$DOSSIER/$3.jar"
	for LIB in "$PROJET/$1"/target/lib/*.jar; do
		[ -f "$LIB" ] || continue
		case $(basename "$LIB") in
			javafx-*) cp "$LIB" "$DOSSIER/javafx/" ;;
			*) cp "$LIB" "$DOSSIER/lib/" ;;
		esac
	done
	cat > "$DOSSIER/$3.exe" <<FIN
#!/bin/sh
# Lance $4 (le dossier d'exécution est passé en argument)
D=\$(cd "\$(dirname "\$0")" && pwd)
cd "\$D"
# Lancé par un autre programme (sortie non lue) : la sortie va dans console_$3.txt
[ -t 1 ] || exec >>"\$D/console_$3.txt" 2>&1
exec java \$$5 --module-path "\$D/javafx" --add-modules javafx.controls,javafx.fxml $EXPORTS -Djava.security.properties="\$D/java.security" -cp "\$D/$3.jar:\$D/lib/*" $4 "\$@"
FIN
	chmod +x "$DOSSIER/$3.exe"
	echo "Installé : $DOSSIER/$3.exe"
}

installer 003_launcher launcher launcher launcher.Launcher JAVA_OPTS_LAUNCHER
installer 002_hub hub hub hub.Hub JAVA_OPTS_HUB
installer 001_adec significations significations application.Main JAVA_OPTS_SIGNIFICATIONS
exit $MANQUE
