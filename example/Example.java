/*
 * Reads standard input to its end and passes every line to the root logger at ERROR level, once
 * log4j is configured from the properties file.
 */
import java.util.Scanner;

/** Configures log4j from example/log4j.properties and logs each input line as an error. */
public class Example {
    public static void main(String[] args) {
        org.apache.log4j.PropertyConfigurator.configure("example/log4j.properties");
        for (Scanner in = new Scanner(System.in); in.hasNextLine();) {
            org.apache.log4j.Logger.getRootLogger().error(in.nextLine());
        }
    }
}
