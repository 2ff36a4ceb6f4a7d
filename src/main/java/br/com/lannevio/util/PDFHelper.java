/*
 * Turns a WebView's content into something to print or share, picking the method by Android
 * version. On API 19 and on API 21 or higher, shareHtmlToPDF hands the WebView's print adapter to
 * the system PrintManager, and can force A4 landscape. On other versions it draws the page into a
 * bitmap and writes it as one image into a PDF file with iText. It then offers that file through a
 * send chooser. The guarded steps catch exceptions, log them and return false; true means the
 * print job or chooser was started.
 */
package br.com.lannevio.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Log;
import android.webkit.WebView;

import br.com.lannevio.FragmentExtended;

import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfWriter;
import com.jpegkit.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class PDFHelper {
    private final String TAG = "PDFHelper";

    public boolean shareHtmlToPDF(Context context, WebView webView, String caminhoDir, String titulo){
        // Delegates with paisagem false, so printing keeps the default orientation.
        return shareHtmlToPDF(context, webView, caminhoDir, titulo, false);
    }

    public boolean shareHtmlToPDF(Context context, WebView webView, String caminhoDir, String titulo, boolean paisagem){
        // API 19 uses the adapter without a name and 21+ the named one. API 20 matches neither
        // test and falls to the bitmap branch, the only branch that uses caminhoDir.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT){
            return convertAPI20(context, webView, titulo, paisagem);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            return convertAPI21(context, webView, titulo, paisagem);
        }else{
            return convertUnderAPI19(context, webView, caminhoDir, titulo);
        }
    }

    /**
     * Usa o padrao A4 na vertical por padrao (orientacao default)
     * @param context
     * @param webView
     * @param titulo
     * @return
     */
    private boolean convertAPI20(Context context, WebView webView, String titulo){
        return convertAPI20(context, webView, titulo, false);
    }

    private boolean convertAPI20(Context context, WebView webView, String titulo, boolean paisagem){

        try {
            PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
            PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();
            PrintAttributes.Builder builder =  new PrintAttributes.Builder();
            // Without paisagem no media size is set, so the print framework's own default applies.
            if(paisagem){
                builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4.asLandscape());
            }
            // The job name is the app name, a space, then titulo.
            printManager.print(context.getString(R.string.app_name) +" " + titulo, printAdapter, builder.build());
            return true;
        }catch (Exception e){
            Log.e("TAG", e.getLocalizedMessage());
        }
        return false;
    }

    /**
     * Usa o padrao A4 na vertical por padrao (orientacao default)
     * @param context
     * @param webView
     * @param titulo
     * @return
     */
    private boolean convertAPI21(Context context, WebView webView, String titulo){
        return convertAPI21(context, webView, titulo, false);
    }

    private boolean convertAPI21(Context context, WebView webView, String titulo, boolean paisagem){

        try {
            PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
            // titulo is also given to the adapter as the document name.
            PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter(titulo);
            PrintAttributes.Builder builder = new PrintAttributes.Builder();
            if(paisagem){
                builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4.asLandscape());
            }
            printManager.print(context.getString(R.string.app_name) +" " + titulo, printAdapter, builder.build());
            return true;
        }catch (Exception e){
            Log.e("TAG", e.getLocalizedMessage());
        }
        return false;
    }


    private boolean convertUnderAPI19(Context context, WebView webView, String caminho, String fileName){
        // These steps run before the try, so an exception here reaches the caller instead of
        // producing false.
        Picture picture = webView.capturePicture();
        Bitmap  bitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        picture.draw(canvas);

        try{
            Document document = new Document();
            // The output path is caminho + fileName by plain concatenation, while the shared File
            // takes them as parent and child, so caminho must end with a separator for both to
            // name the same file.
            FileOutputStream fos = new FileOutputStream(caminho+fileName);
            PdfWriter.getInstance(document, fos);
            document.open();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            Matrix m = new Matrix();

            float rotationDegrees = 90;
            // The image is turned 90 degrees counter-clockwise.
            m.postRotate(-rotationDegrees);

            // Rotating by -90 swaps the dimensions: the page's height becomes rotatedBmp's width.
            Bitmap rotatedBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            // Keeps the left strip whose width is the iText page width minus twice its border
            // width. If rotatedBmp is narrower than that, createBitmap throws and the method
            // returns false.
            Bitmap bm = Bitmap.createBitmap(rotatedBmp, 0, 0, (int) (document.getPageSize().getWidth() - (document.getPageSize().getBorderWidth()*2)), rotatedBmp.getHeight(), null, true);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte []imageArray = stream.toByteArray();
            stream.flush();
            stream.close();

            Image myImg = Image.getInstance(imageArray);

            // Stretches the image to exactly 600 × 800 points whatever its aspect ratio.
            myImg.scaleAbsolute(600, 800);
            myImg.setAlignment(5);
            document.add(myImg);
            // Closing the document completes the PDF before the file is offered for sharing.
            document.close();

            Intent shareFileIntent = new Intent();
            shareFileIntent.setAction(Intent.ACTION_SEND);
            shareFileIntent.putExtra(Intent.EXTRA_STREAM, FragmentExtended.getUriFromFile(context, new File (caminho, fileName)));
            shareFileIntent.setType("application/pdf");
            context.startActivity(Intent.createChooser(shareFileIntent, context.getResources().getText(com.bradebex.mobile.R.string.send_to)));
            return true;
        }catch(Exception e){
            Log.e("TAG", e.getLocalizedMessage());
        }
        return false;
    }

}
