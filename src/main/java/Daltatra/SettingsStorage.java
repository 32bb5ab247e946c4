package Daltatra;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**Reads and writes the settings, stored as name=value lines in the file config.ini.
 *  **/
public class SettingsStorage
{
  /**
   * Entries stay in file order, and an empty list is read as not yet loaded, so an empty config
   * file is read again on every access.
   */
  private static ArrayList<DoubleString> list = new ArrayList<DoubleString>();
  
  /**
   * Just read out the int, based on the string name of that value in the config file.
   * @param str
   * @return the value as an int
   * @throws NoSuchParameterException
   */
  public static int readInt(String str) throws NoSuchParameterException
  {
    // A value that is not an integer is reported the same way as a missing name.
    if (list.size()==0) loadConfig();    
    try
    {
      ///convert the string to an integer
      return Integer.valueOf(findString(str));
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new NoSuchParameterException();
    }
  }
  /**Just read out the string, based on the string name of that value in the config file.
   * @param str
   * @return the value as a string
   * @throws NoSuchParameterException
   */
  public synchronized static String readString(String str) throws NoSuchParameterException
  {
    if (list.size()==0) loadConfig();
    return findString(str);
  }
  /**
   * @param str
   * @return the string found
   * @throws NoSuchParameterException 
   */
  private static String findString(String str) throws NoSuchParameterException
  {
    for (int i = 0; i<list.size(); i++)
    {
      // Returns the first matching name; writeString updates every duplicate.
      if (list.get(i).getName().equals(str)) return list.get(i).getValue();
    }
    throw new NoSuchParameterException();
  }
  
  /**Read out the configuration file from the harddisc.
   *  This method uses exceptions extensively in order to gracefully fallback if things go sour.
   */
  private static void loadConfig()
  {
    File file = new File("config.ini");
    if (!file.exists())
    {
      try
      {
        file.createNewFile();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    try
    {
      BufferedReader input = new BufferedReader(new FileReader(file));
      try
      {
        String line = null;
        while ((line = input.readLine()) != null)
        {
          // Lines that start with # are comments; a line without =, such as a blank line, is
          // skipped, an empty value is kept, and any text after a second = is dropped.
          if (line.indexOf("#")!=0 && line.contains("="))
          {
            list.add(new DoubleString(line.split("=",-1)[0], line.split("=",-1)[1]));
          }
        }
      }
      finally
      {
        input.close();
      }
    }
    catch (FileNotFoundException e)
    {
      System.out.println("no Database found");
    }
    catch (IOException e)
    {
      System.out.println("Can't read Database");
    }
    catch (IndexOutOfBoundsException e)
    {
      System.out.println("invalid Database found");
    }
  }
  /**Just convenience, to write an integer to the config quickly
   * @param name
   * @param i 
   */
  public static void writeInt(String name,int i)
  {
    writeString(name, ""+i);
  }
  
  /**Write out a parameter to the config file....
   * @param name
   * @param string
   */
  public static void writeString(String name,String string)
  {
    if (list.size()==0) loadConfig();
    boolean found = false;
    ///first try to find out if the entry is there, if so, then update it.
    for (int i = 0; i<list.size(); i++)
    {
      if (list.get(i).getName().equals(name))
      {
        list.get(i).setValue(string);
        found = true;
      }
    }
    if (!found)
    {
      list.add(new DoubleString(name,string));
    }
    // Every write rewrites the whole file, putting the header back in place of the original
    // comments.
    storeToConfigFile();
  }
  /**
   * stores everything now in list to config file.
   */
  private static void storeToConfigFile()
  {
    FileWriter writer = null;
    try
    {
      // Opening the file truncates it, so a failure partway through leaves a partial file.
      writer = new FileWriter("config.ini");      
      writer.write("#This is the configuration file where all setting are stored.\n#Feel free to adjust manually.\n");
      for (int i = 0; i< list.size(); i++)
      {
        
          writer.write(""+list.get(i).getName()+"="+list.get(i).getValue()+"\n");
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    } finally 
    {
        if (writer != null)
        {
          try {
              writer.close();
          } catch (IOException e) {
              System.err.println("Unclosed stream!");
              e.printStackTrace();
          }
        }
    }
  } 
}
///end class SettingsStorage
