/*
 * Static logging helpers that print each message as one line on standard output, whatever its
 * level.
 */
package network.log;

public class Log {
	
	/**
	 * Every overload ignores the tag and level. All of them lock the Log class, so concurrent
	 * calls print one at a time.
	 */
	public static synchronized void log_i(String tag, String string)
	{
		System.out.println(string);
	}
	
	public static synchronized void log_i(String string)
	{
		System.out.println(string);
	}
	
	public static synchronized void log_e(String tag, String string)
	{
		System.out.println(string);
	}
	
	public static synchronized void log_e(String string)
	{
		System.out.println(string);
	}
	
	public static synchronized void log_w(String tag, String string)
	{
		System.out.println(string);
	}
	
	public static synchronized void log_w(String string)
	{
		System.out.println(string);
	}
	
	public static synchronized void log_d(String tag, String string)
	{
		System.out.println(string);
	}
	
	public static synchronized void log_d(String string)
	{
		System.out.println(string);
	}
}
