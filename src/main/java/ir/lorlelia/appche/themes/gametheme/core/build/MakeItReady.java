/*
 * Prepares a generated app's temp project when the activity is created. It announces the start by
 * broadcast and copies the app database into the project's assets. It then copies the splash image
 * and each level's question image into assets/images, rewrites AndroidManifest.xml with the app's
 * package, version and label, and copies the launcher icon. mainRoot/Apps/appId/ holds the
 * sources, and its temp/ folder is the project. A checked failure is printed and skips the steps
 * after it.
 */
package ir.lorlelia.appche.themes.gametheme.core.build;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import ir.lorlelia.appche.themes.gametheme.core.data.AppObject;
import ir.lorlelia.appche.themes.gametheme.core.data.DataRegister;
import ir.lorlelia.appche.themes.gametheme.core.data.DataStore;
import ir.lorlelia.appche.themes.gametheme.core.utils.Urichecker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class MakeItReady extends Activity {
    /**
     * dataRegister looks up this app folder's stored values and cache file names by key, and
     * dataStore supplies the AppObject.
     */
    DataRegister dataRegister;
    DataStore dataStore;

    AppObject appObject;

    /**
     * The two lists are filled in step, so index i of the cache list is the cache file name for
     * URI i.
     */
    ArrayList<String>
            listImagesUris = new ArrayList<String>(),
            listImagesCacheFiles = new ArrayList<String>()
            ;

    /**
     * This is the target box for copyImagesWithResizing; a decoded image that fits inside it is
     * copied unchanged.
     */
    static int
            DESIREDWIDTH = 720,
            DESIREDHEIGHT = 1280
            ;
@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Announces the start of the work on the "ir.lorlelia.appche" broadcast action, with status 1.
    Intent toret = new Intent();
    // Listeners receive the action plus the status, title and desc extras; the Persian texts read
    // "start of work" and "opening files".
    toret.setAction("ir.lorlelia.appche");
    toret.putExtra("desc", "باز کردن فایل ها");
    toret.putExtra("status", 1);
    toret.putExtra("title", "شروع کار");
    sendBroadcast(toret);

    // getExtras() is dereferenced directly, so the caller must supply the extras carrying appId
    // and mainRoot.
    long appId = getIntent().getExtras().getLong("appId");

    String mainRoot = getIntent().getExtras().getString("mainRoot");
    // mainRoot is joined without a separator, so it must end with one: mainRoot "/x/" and appId 7
    // give "/x/Apps/7/".
    String appPath = mainRoot + "Apps/" + appId + "/";
    dataRegister = new DataRegister(this, appPath);
    dataStore = new DataStore(this);
    appObject = dataStore.getAppFromId(appId);

    String projectPath  = appPath + "temp/";


    try {
            String assetsPath = projectPath + "assets/";
            String imagesDirectory = appPath + "images/";

                FileUtils.copyFile(new File(appPath + DataRegister.dbName), new File(assetsPath + DataRegister.dbName));
            // splash_image holds a URI, and giveCacheToMe maps it to the file name used under
            // images/.
            String splashImageUri = dataRegister.giveItToMe("splash_image");
            String splashImageCacheFile = dataRegister.giveCacheToMe(splashImageUri);





            // levels is a JSON array string. Only entries with a qimage key add an image, so an
            // empty array adds none.
            JSONArray jsonArray = new JSONArray(dataRegister.giveItToMe("levels"));

            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject jsonObject2 = jsonArray.getJSONObject(j);

                if (jsonObject2.has("qimage")) {
                    String uriPath = jsonObject2.getString("qimage");
                    listImagesUris.add(uriPath);
                    listImagesCacheFiles.add(dataRegister.giveCacheToMe(uriPath));
                }
            }
            // A file is copied only when Urichecker reports its URI as neither an assets URI nor a
            // resource URI.
            if (!Urichecker.isAssetsUri(splashImageUri) && !Urichecker.isResourceUri(splashImageUri))
                copyImagesWithResizing(
                        new File(imagesDirectory + splashImageCacheFile),
                        new File(assetsPath + "images/" + splashImageCacheFile));

            for (int i = 0; i < listImagesCacheFiles.size(); i++) {
                if( !Urichecker.isAssetsUri(listImagesUris.get(i)) && !Urichecker.isResourceUri(listImagesUris.get(i)))
                copyImagesWithResizing(
                        new File(imagesDirectory + listImagesCacheFiles.get(i)),
                        new File(assetsPath + "images/" + listImagesCacheFiles.get(i)));
            }

        // The manifest is edited after the images are copied, so an exception here leaves the
        // images in place but skips the launcher icon.
        editManifest(projectPath);

        // The icon also goes through copyImagesWithResizing, so an ic.png larger than the box is
        // scaled and written as PNG.
        copyImagesWithResizing(new File(appPath + "ic.png"), new File(projectPath + "res/drawable-hdpi-v4/ic_launcher.png"));
        } catch (IOException e) {
        // Each listed failure is only printed; whatever steps already finished stay done, and the
        // activity goes on.
        e.printStackTrace();
    } catch (SAXException e) {
        e.printStackTrace();
    } catch (ParserConfigurationException e) {
        e.printStackTrace();
    } catch (TransformerFactoryConfigurationError e) {
        e.printStackTrace();
    } catch (TransformerException e) {
        e.printStackTrace();
    } catch (JSONException e) {
        e.printStackTrace();
    }

}
    /**
     * Reads the root's attributes from the document's first child, so the manifest element must
     * come first and already have package, android:versionCode and android:versionName. The first
     * application element must have android:label, since getNamedItem returns null for a missing
     * attribute. The values come from appObject, and the edited document overwrites the same file
     * with indentation.
     */
    private void editManifest(String projectPath) throws SAXException, IOException, ParserConfigurationException, TransformerFactoryConfigurationError, TransformerException {

        String manifestPath = projectPath + "AndroidManifest.xml";

        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
        Document doc = docBuilder.parse(new File(manifestPath));
        NamedNodeMap attr = doc.getFirstChild().getAttributes();
        Node nodeAttr = attr.getNamedItem("package");
        nodeAttr.setTextContent(appObject.getPackageName());

        Node versionAttr = attr.getNamedItem("android:versionCode");
        versionAttr.setTextContent(appObject.getVersionCode() + "");

        Node versionNameAttr = attr.getNamedItem("android:versionName");
        versionNameAttr.setTextContent(appObject.getVersionName());

        Node staff = doc.getElementsByTagName("application").item(0);
        NamedNodeMap appAttr = staff.getAttributes();
        Node labelNameAttr = appAttr.getNamedItem("android:label");
        labelNameAttr.setTextContent(appObject.getName());


        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        StreamResult result = new StreamResult(new File(manifestPath));
        DOMSource source = new DOMSource(doc);
        transformer.transform(source, result);
    }

    /**
     * Chooses by extension: GIF files are copied byte for byte, and other files are decoded
     * through ScalingUtilities with FIT. A decoded bitmap of 700x1200 fits, so the original file
     * is copied. One of 1080x1920 does not, so the scaled bitmap is written as JPEG for jpg or
     * jpeg, else PNG, at quality 75. Any Throwable from decoding is printed, not passed on.
     */
    public static void copyImagesWithResizing(File sourcePath, File destDir) {
        String
                fileName = FilenameUtils.getBaseName(sourcePath.getAbsolutePath()),
                fileExtension = FilenameUtils.getExtension(sourcePath.getAbsolutePath());

        if(fileExtension.toLowerCase().equals("gif")){
            try {
                FileUtils.copyFile(sourcePath, destDir);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else {

            try {
                Bitmap scaledBitmap;
                Bitmap unscaledBitmap = ScalingUtilities.decodeFile(sourcePath.getAbsolutePath(), DESIREDWIDTH, DESIREDHEIGHT, ScalingUtilities.ScalingLogic.FIT);
                if (unscaledBitmap.getWidth() <= DESIREDWIDTH && unscaledBitmap.getHeight() <= DESIREDHEIGHT) {
                    // Only the original file is needed for the copy, so the decoded bitmap is
                    // freed first.
                    unscaledBitmap.recycle();
                    FileUtils.copyFile(sourcePath, destDir);
                } else {
                    scaledBitmap = ScalingUtilities.createScaledBitmap(unscaledBitmap, DESIREDWIDTH, DESIREDHEIGHT, ScalingUtilities.ScalingLogic.FIT);

                    File f = new File(destDir.getAbsolutePath());
                    try {
                        FileOutputStream fos = new FileOutputStream(f);
                        if (fileExtension.toLowerCase().equals("jpg") || fileExtension.toLowerCase().equals("jpeg")) {
                            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
                        }
                        else {
                            scaledBitmap.compress(Bitmap.CompressFormat.PNG, 75, fos);

                        }
                        fos.flush();
                        fos.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Write errors are caught in the inner block, so the scaled bitmap is recycled
                    // even when writing failed.
                    scaledBitmap.recycle();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

}
