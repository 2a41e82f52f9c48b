package com.lorsanex.lostinjungle.free.logmanager;

public enum DUMP_TO
{
	/* There is no action regarding log on console or any file */
	NONE,
	/* Dumps to android console */
	CONSOLE,
	/* Dumps to default file location */
	FILE,
	/* Dumps to both Android console and File */
	CONSOLE_AND_FILE, 
	ALL
}
