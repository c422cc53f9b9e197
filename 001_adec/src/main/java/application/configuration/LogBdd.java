package application.configuration;

import adec.outils.dates.DateUs;

public class LogBdd extends Journal
{
	private static LogBdd	INSTANCE	= null;
	private static String date = null;

	public static LogBdd getInstance()
	{
		// One log file per day: recreate the instance when the date changes
		if(INSTANCE == null || date == null || !date.equals((new DateUs()).toString()))
		{
			date = (new DateUs()).toString();
			INSTANCE = new LogBdd();
		}
		return INSTANCE;
	}

	public LogBdd()
	{
		super("traces_bdd_" + (new DateUs()).toString() + ".log");
	}
}
