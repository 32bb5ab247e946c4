/*
 * Keeps a list of NamedImage entries and looks images up by name. It falls back to the image at
 * images/default.gif when a name is unknown or its image is still null.
 */
package Daltatra;

import java.awt.Image;
import java.awt.Toolkit;
import java.util.ArrayList;

/**
 * An image organizer organizes images
 */
public class ImageOrganizer
{
    public static final String[] EXTENSIONS = {"jpg", "png", "gif", "jpeg", "bmp", "tiff"};
    private ArrayList<NamedImage> listOfImages;
    private Image defaultimage = Toolkit.getDefaultToolkit().getImage("images/default.gif");
    
    /**
     * 
     * @param names the names of the images
     */
    public ImageOrganizer(String[] names)
    {
        this.listOfImages=new ArrayList<NamedImage>();
        for (int i = 0; i < names.length; i++)
            addImage(names[i]);
    }
    
    public void addImage(String name)
    {
        this.listOfImages.add(new NamedImage(name));
    }
    
    public Image getImage(String name)
    {
        if (listOfImages == null)
        {
            System.err.println("no images yet");
            return this.defaultimage;
        }
        for (int i = 0; i < listOfImages.size(); i++)
        {
            if (listOfImages.get(i).getName().equals(name))
            {
                Image image = listOfImages.get(i).getImage();
                if (image == null)
                {
                    System.out.println(listOfImages.get(i).getName()+" not loaded (yet)");
                    return this.defaultimage;
                }
                else
                    return image;
            }
        }
        // The search is linear and the first match wins. An unknown name is registered so later
        // calls may find it once loaded, yet this call still returns the default.
        System.out.println("Image:"+name+" has not been found");
        addImage(name);
        return this.defaultimage;
    }
    
    public Image getDefaultImage()
    {
        return this.defaultimage;
    }
}
