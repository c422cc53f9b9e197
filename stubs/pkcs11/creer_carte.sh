#!/bin/bash
# Fabrique une carte à puce de test (tokens SoftHSM2 lus par config/libgclib.dylib, voir gclib.c) :
# une AC "CERTEUROPE ADVANCED CA V4", un certificat d'authentification (DigitalSignature) et un
# de signature (NonRepudiation) émis par elle, chaque clé et son certificat final dans son propre
# token ("CARTE AUTH", "CARTE SIGN"), comme une carte à deux codes PIN, chacun valant --pin.
# Usage : creer_carte.sh <dossier d'exécution> [--carte DOSSIER] [--pin 1234] [--mail ADRESSE]
#                        [--validite JOURS] [--debut -400d] [--vide]   (--debut : -startdate de keytool)
# --vide : lecteur sans carte (softhsm2.conf et tokens/ vide, aucun token).
# Écrit dans DOSSIER (<dossier d'exécution>/carte par défaut) : softhsm2.conf, tokens/, ca.pem,
# ca.p12 (clé de l'AC), auth.pem, sign.pem, carte.p12 et carte.properties ; copie la librairie
# en <dossier d'exécution>/config/libgclib.dylib. L'appelant pose SOFTHSM2_CONF (affiché à la fin).
# Paquets Debian : gcc make softhsm2 libp11-kit-dev (et un JDK : keytool, java).
set -e
ICI=$(cd "$(dirname "$0")" && pwd)
[ -n "$1" ] || { sed -n 5,7p "$0"; exit 1; }
EXEC=$(mkdir -p "$1" && cd "$1" && pwd); shift
CARTE=$EXEC/carte; PIN=1234; MAIL=jean.dupont@huissier-test.fr; VALIDITE=730; DEBUT=-1d; VIDE=
while [ $# -gt 0 ]; do
	case $1 in
		--vide) VIDE=1; shift; continue;;
		--carte) CARTE=$2;; --pin) PIN=$2;; --mail) MAIL=$2;; --validite) VALIDITE=$2;; --debut) DEBUT=$2;;
		*) echo "Option inconnue : $1"; exit 1;;
	esac
	shift 2
done

make -s -C "$ICI"
mkdir -p "$EXEC/config" "$CARTE" && CARTE=$(cd "$CARTE" && pwd)
cp "$ICI/build/libgclib.so" "$EXEC/config/libgclib.dylib"
rm -rf "$CARTE/tokens" "$CARTE"/*.p12 "$CARTE"/*.pem "$CARTE/carte.properties" && mkdir -p "$CARTE/tokens"
printf 'directories.tokendir = %s/tokens\nobjectstore.backend = file\nlog.level = ERROR\n' "$CARTE" > "$CARTE/softhsm2.conf"
export SOFTHSM2_CONF=$CARTE/softhsm2.conf
[ -z "$VIDE" ] || { echo "export SOFTHSM2_CONF=$SOFTHSM2_CONF"; exit 0; }
AC="-keystore $CARTE/ca.p12 -storetype PKCS12 -storepass autorite"
KS="-keystore $CARTE/carte.p12 -storetype PKCS12 -storepass carte-test"
keytool -genkeypair -alias ca -keyalg RSA -keysize 2048 -startdate -3650d -validity 7300 -ext bc:c $AC \
	-dname "CN=CERTEUROPE ADVANCED CA V4, OU=0002 000000000, O=CERTEUROPE TEST, C=FR" 2> /dev/null
keytool -exportcert -rfc -alias ca $AC -file "$CARTE/ca.pem" 2> /dev/null
keytool -importcert -noprompt -alias ca -file "$CARTE/ca.pem" $KS 2> /dev/null
# Parties du DN lues par CertificatInfos : T= nom, OID.2.5.4.13= référence ADEC, OU= siren, O= organisation, CN= type
DN="CN=Huissier de justice, T=DUPONT Jean, OID.2.5.4.13=ADEC-0042, OU=0002 123456789, O=SCP DUPONT, C=FR"
for USAGE in auth:digitalSignature sign:nonRepudiation; do
	NOM=${USAGE%%:*}
	keytool -genkeypair -alias "$NOM-dupont" -keyalg RSA -keysize 2048 -dname "$DN" $KS 2> /dev/null
	keytool -certreq -alias "$NOM-dupont" $KS 2> /dev/null | keytool -gencert -alias ca $AC -rfc \
		-startdate "$DEBUT" -validity "$VALIDITE" -ext "KU=${USAGE#*:}" -ext "SAN=email:$MAIL" > "$CARTE/$NOM.pem" 2> /dev/null
	keytool -importcert -noprompt -alias "$NOM-dupont" -file "$CARTE/$NOM.pem" $KS > /dev/null 2>&1
done

{
	printf 'pin=%s\nmail=%s\nauth.alias=auth-dupont\nsign.alias=sign-dupont\nsofthsm2.conf=%s\n' "$PIN" "$MAIL" "$SOFTHSM2_CONF"
	for NOM in auth sign; do
		SLOT=$(softhsm2-util --init-token --free --label "CARTE ${NOM^^}" --pin "$PIN" --so-pin 0000 | sed -n 's/.*to slot //p')
		java "$ICI/../src/main/java/stubs/ChargeurCarte.java" "$EXEC/config/libgclib.dylib" "$SLOT" "$PIN" "$CARTE/carte.p12" carte-test "$NOM-dupont"
	done
} > "$CARTE/carte.properties"
cat "$CARTE/carte.properties"
echo "export SOFTHSM2_CONF=$SOFTHSM2_CONF"
