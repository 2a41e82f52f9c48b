/*
 * Four log categories, INFO, DEBUG, WARNING and ERROR, for tagging entries.
 */
package com.lorsanex.lostinjungle.free.logmanager;

public enum LOG_TYPE
{
	INFO,
	DEBUG,
	WARNING,
	ERROR
}
