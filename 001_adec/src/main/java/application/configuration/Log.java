package application.configuration;

import adec.outils.dates.DateUs;

public class Log extends Journal
{
	private static Log	INSTANCE	= null;
	private static String date = null;

	public static Log getInstance()
	{
		// One log file per day: recreate the instance when the date changes
		if(INSTANCE == null || date == null || !date.equals((new DateUs()).toString()))
		{
			date = (new DateUs()).toString();
			INSTANCE = new Log();
		}
		return INSTANCE;
	}

	public Log()
	{
		super("traces_app_" + (new DateUs()).toString() + ".log");
	}
}
