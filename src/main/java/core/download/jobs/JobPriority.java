/*
 * Priority levels passed as pri to the job constructors, from LOW at 0 up to MAX at 1000.
 */
package core.download.jobs;

public class JobPriority
{
    public static int LOW = 0;
    public static int MID = 500;
    public static int HIGH = 900;
    public static int MAX = 1000;
}
