/*
 * Tient lieu de la librairie PKCS#11 du lecteur de carte à puce (gclib.dll sous Windows,
 * config/libgclib.dylib du dossier d'exécution ailleurs : Configuration.getLibrairieCles).
 * Aucun lecteur ni carte n'existe ici : c'est un token SoftHSM2 (Debian, libsofthsm2.so) qui
 * fait la carte. SoftHSM montre toujours un slot de plus, au token non initialisé, alors
 * qu'un lecteur ne montre que les cartes insérées : C_GetSlotList ne rend donc que les slots
 * dont le token est initialisé (avec tokenPresent vrai ou faux, pour que slotListIndex de
 * SunPKCS11 et la liste du wrapper iaik comptent les mêmes slots). Tout autre appel passe
 * tel quel à SoftHSM. Seul C_GetFunctionList est exporté : c'est par lui que passent SunPKCS11
 * et le wrapper iaik. SoftHSM est celui du paquet Debian softhsm2.
 */
#include <dlfcn.h>
#include <stdlib.h>
#include <p11-kit/pkcs11.h>

#define SOFTHSM_LIB "/usr/lib/softhsm/libsofthsm2.so"

static CK_FUNCTION_LIST_PTR softhsm = NULL;
static CK_FUNCTION_LIST liste;

/* Vrai si le slot porte un token initialisé (une carte insérée) */
static int carteInseree(CK_SLOT_ID pSlot)
{
	CK_TOKEN_INFO infos;
	return softhsm->C_GetTokenInfo(pSlot, &infos) == CKR_OK && (infos.flags & CKF_TOKEN_INITIALIZED);
}

static CK_RV listerSlots(CK_BBOOL pPresent, CK_SLOT_ID_PTR pSlots, CK_ULONG_PTR pNombre)
{
	CK_ULONG nombre = 0, i, n = 0;
	CK_SLOT_ID_PTR tous;
	CK_RV rv;
	if (pNombre == NULL)
		return CKR_ARGUMENTS_BAD;
	if ((rv = softhsm->C_GetSlotList(pPresent, NULL, &nombre)) != CKR_OK)
		return rv;
	if ((tous = calloc(nombre + 1, sizeof(CK_SLOT_ID))) == NULL)
		return CKR_HOST_MEMORY;
	if ((rv = softhsm->C_GetSlotList(pPresent, tous, &nombre)) == CKR_OK)
	{
		for (i = 0; i < nombre; i++)
			if (carteInseree(tous[i]))
				tous[n++] = tous[i];
		if (pSlots != NULL && *pNombre < n)
			rv = CKR_BUFFER_TOO_SMALL;
		else if (pSlots != NULL)
			for (i = 0; i < n; i++)
				pSlots[i] = tous[i];
		*pNombre = n;
	}
	free(tous);
	return rv;
}

CK_RV C_GetFunctionList(CK_FUNCTION_LIST_PTR_PTR pListe)
{
	if (pListe == NULL)
		return CKR_ARGUMENTS_BAD;
	if (softhsm == NULL)
	{
		void *lib = dlopen(SOFTHSM_LIB, RTLD_NOW | RTLD_LOCAL);
		CK_C_GetFunctionList fonctions = lib != NULL ? (CK_C_GetFunctionList) dlsym(lib, "C_GetFunctionList") : NULL;
		CK_FUNCTION_LIST_PTR reel = NULL;
		if (fonctions == NULL || fonctions(&reel) != CKR_OK || reel == NULL)
			return CKR_GENERAL_ERROR;
		liste = *reel;
		liste.C_GetFunctionList = C_GetFunctionList;
		liste.C_GetSlotList = listerSlots;
		softhsm = reel;
	}
	*pListe = &liste;
	return CKR_OK;
}
