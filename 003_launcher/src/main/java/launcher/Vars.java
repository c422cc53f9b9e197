/*
 * Holds the launcher's shared constants (executable and jar names, updater form parameter, server
 * locations) and static helpers that print trace messages to standard output. It also picks the
 * updater folder on the server from the running operating system. FichierMaj downloads each
 * resource relative to getUrlUpdater, and Requester posts to getScriptUpdater.
 */
package launcher;

public class Vars {

    // Version JAR
    public static final String VERSION = "2015-07-29";
    // Identifiants des différents OS reconnus
    private static final String OS_WIN_10 = "Windows 10";
    private static final String OS_WIN_8 = "Windows 8";
    private static final String OS_WIN_7 = "Windows 7";
    private static final String OS_WIN_XP = "Windows XP";

    // Nom de base des fichiers .exe et .jar
    public static final String LAUNCHER_EXE_MAJ = "launcher_maj.exe";
    public static final String LAUNCHER_EXE = "launcher.exe";
    /**
     * Name used instead of LAUNCHER_JAR when FichierMaj downloads the launcher jar, so the new jar
     * is saved beside the existing file rather than over it.
     */
    public static final String LAUNCHER_MAJ = "launcher_maj.jar";
    public static final String LAUNCHER_JAR = "launcher.jar";
    public static final String HUB_JAR = "hub.jar";
    public static final String HUB_EXE = "hub.exe";

    //Paramètres du script updater
    public static final String UPDATER_PARAM = "access";
    public static final String UPDATER_PASS = "UPDATER_PASS_PLACEHOLDER";

    // URL et nom des scripts updater
    private static final String URL_WEB_SIGNIFICATION = "https://maj.launcher.example/web_signification/";
    private static final String NOM_SCRIPT_UPDATER = "getVersions.php";

    /**
     * Prints the title between two full-width lines of X characters, so each processing stage
     * stands out in the console trace.
     */
    public static void traceTitre(String pTitre) {
        System.out.println("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
        System.out.println(pTitre);
        System.out.println("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
    }

    public static void traceSeparateur() {
        System.out.println("-----------------------------------------------------------------------------------------------------------------------------------------------------------");
    }

    public static void trace(String pMsg) {
        System.out.println(pMsg);
    }

    /**
     * Matches by substring of the os.name property. "Windows 10" and "Windows 8" (which also
     * matches "Windows 8.1") give updater_win8/; Windows 7, Windows XP and any unrecognised
     * system, including non-Windows ones, fall through to updater_win/.
     */
    public static String getUrlUpdater() {
        String os = System.getProperty("os.name");
        if (os.contains(OS_WIN_10)) {
            return URL_WEB_SIGNIFICATION + "updater_win8/";
        }else if (os.contains(OS_WIN_8)) {
            return URL_WEB_SIGNIFICATION + "updater_win8/";
        } else if (os.contains(OS_WIN_7)) {
            return URL_WEB_SIGNIFICATION + "updater_win/";
        } else if (os.contains(OS_WIN_XP)) {
            return URL_WEB_SIGNIFICATION + "updater_win/";
        } else {
            return URL_WEB_SIGNIFICATION + "updater_win/";
        }
    }

    /**
     * Same folder as getUrlUpdater with the script name appended, so the listing script and the
     * downloaded files always come from one folder.
     */
    public static String getScriptUpdater() {
        return getUrlUpdater() + NOM_SCRIPT_UPDATER;
    }
}
