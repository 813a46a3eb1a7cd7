/*
 * Holds the URL, folder and file name until build, which passes them to a new DownloadTask.
 * Nothing is fetched until that task's complete listener is set.
 */
package belnolix.imo;

/** Makes a DownloadTask that saves a URL as a file in a folder. */
public class Downloader {
    private final String url;
    private final String dirPath;
    private final String fileName;

    private Downloader(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public static Downloader create(String url, String dirPath, String fileName) {
        return new Downloader(url, dirPath, fileName);
    }

    public DownloadTask build() {
        return new DownloadTask(url, dirPath, fileName);
    }
}
