/*
 * Static file-system helpers: a sorted and filtered folder listing, single-file and recursive
 * folder copies, existence checks, deletion, and checks on /sdcard. The folder copy walks the tree
 * itself and copies each file through copyFileBinaly. copyFile is the single-file copy that
 * UtilEtc.writeDb calls.
 */
package info.androidx.dietlistf.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class UtilFile {
	//!-------------------------------------------------
	// メソッド
	public static File[] getFileList(final String path, final String Filter) {
		// A path that names a file lists that file's folder instead.
		File _dir = new File(path);
		if(_dir.isFile())
			_dir = _dir.getParentFile();
		if(_dir == null)
			return null;
		final File[] files = _dir.listFiles();
		// Returns null for a missing or empty folder, but an empty array when entries exist and
		// all of them are filtered out.
		if(files == null || files.length == 0)
			return null;
		final class Data {
			private File _data;
			public Data(final File file) {
				_data = file;
			}
			public File getFile() {
				return _data;
			}
			/**
			 * 比較関数（ディレクトリを先に、同種はパスの大小文字無視の順）
			 * @param data 比較対象
			 * @return 負:前 正:後 0:同順
			 */
			public int Compare(final Data data) {
			    final String _lpath = _data.getAbsolutePath();
			    final String _rpath = data._data.getAbsolutePath();
				if(data == null || data._data == null || _data == null)
					return 0;
				// Directories sort before files; within each group, paths are compared ignoring
				// case, so "/x/a.txt" comes before "/x/B.txt".
				if(_data.isDirectory() == data._data.isDirectory())
					return _lpath.compareToIgnoreCase(_rpath);
				else {
					if(_data.isDirectory())
						return -1;
					return 1;
				}
			}
		}
		final ArrayList<Data> datas = new ArrayList<Data>();
		for(int index=0;index<files.length;index++) {
			boolean add = true;
			if (Filter != null){
				// Filter is a substring match on the whole absolute path, so "db" also keeps any
				// entry whose folder path contains "db"; null keeps every entry. Hidden entries
				// are always dropped.
				if (files[index].getAbsolutePath().indexOf(Filter) < 0 ) {
					add = false;
				}
			}
			if(files[index].isHidden())
				add = false;
			if(add)
				datas.add(new Data(files[index]));
		}
		// Data wraps each File so the local comparator can sort the array; the sorted Files are
		// then unwrapped into the result.
		final Object[] datas_objectarray = datas.toArray();
		final class DataComparator implements Comparator<Object> {
		    public int compare(final Object lhs, final Object rhs) {
		        return ((Data)lhs).Compare((Data)rhs);
		    }
		}
		Arrays.sort(datas_objectarray, new DataComparator());
		final File[] buff = new File[datas_objectarray.length];
		for(int i=0;i<buff.length;i++) {
			buff[i] = ((Data)datas_objectarray[i]).getFile();
		}
		return buff;
    }


	/**
	 * Overwrites dtFile. The streams are closed either way; on an IOException the error is logged
	 * and false is returned.
	 */
	public static boolean copyFile(final String srFile, final String dtFile){
		final File f1 = new File(srFile);
		final File f2 = new File(dtFile);
		try(final InputStream in = new FileInputStream(f1);
			final OutputStream out = new FileOutputStream(f2)){
			final byte[] buf = new byte[1024*4];
			int len;
			while ((len = in.read(buf)) != -1){
				out.write(buf, 0, len);
			}
			return true;
		}
		catch(IOException e){
			Log.e("DEBUGTAG", "Remtoe Image Exception", e);
			return false;
		}
	}

	/** フォルダのコピー
	 * @param src コピー元 File型
	 * @param dst コピー先 File型
	 * @return コピー正否
	 */
	public static boolean copyDirectry(final File src, final File dst){
		// True only when src is an existing directory and the walk ends without an exception;
		// results of nested copies aren't checked, so a skipped file still yields true.
		Boolean ret = false;

		try{
			if (src.exists() && src.isDirectory()){
				// mkdirs also creates any missing parent folders of dst.
				dst.mkdirs();						//フォルダの作成
				final File[] files = src.listFiles();
				// ディレクトリ以下のファイルを列挙
				for(int ii=0;files.length>ii;ii++) {
					// Subfolders recurse with matching child paths under dst, and files go to
					// copyFileBinaly.
					if(files[ii].isDirectory()){
						//フォルダの場合は再帰処理
						final File srfiles = new File(src.toString(),files[ii].getName());
						final File dtfiles = new File(dst.toString(),files[ii].getName());
						copyDirectry(srfiles,dtfiles);
					}else{
						final File srfiles = new File(src.toString(),files[ii].getName());
						final File dtfiles = new File(dst.toString(),files[ii].getName());
						//ファイルの場合はコピーする
						copyFileBinaly(srfiles,dtfiles);
					}
				}
				ret = true;
			}
		}
		catch(Exception e){
			Log.e("DEBUGTAG", "copyDirectry", e);
			return ret;
		}
		return ret;
	}

	public static boolean copyDirectry(final String srpath, final String dstpath){
		try{
			//再帰処理で実施する
			return copyDirectry(new File(srpath),new File(dstpath));
		}
		catch(Exception e){
			Log.e("DEBUGTAG", "copyDirectry", e);
		}
		return false;
	}

	/** File型のコピー
	 * @param src コピー元 File型
	 * @param dst コピー先 File型
	 * @return コピー正否
	 */
	public static boolean copyFileBinaly(final File src, final File dst)throws IOException {
		int BuffSize;

		BuffSize = 1024;

		// A missing source returns false; other I/O errors propagate to the caller.
		if (!src.exists()) {
			return false;
		}

		final byte[] buffer = new byte[BuffSize];
		// File入力ストリームの生成
		try (final BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(src));
			// File出力ストリームの生成（例外でも両方閉じる）
			final BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(dst))) {
			// ファイルコピー
			int readBytes;
			// Reads up to 1 KB per pass; closing the buffered output at the end of the try block
			// flushes its last bytes.
			while ((readBytes = inputStream.read(buffer, 0, BuffSize)) != -1) {
				outputStream.write(buffer, 0, readBytes);
			}
		}
		return true;
	}



    /**
     * !概要：ディレクトリの存在を判定します
     * @param FilePath ディレクトリパス
     * @return true:存在する false:存在しない
     *
     */
    static public boolean existsDir(final String FilePath) {
        final File file = new File(FilePath);
        // A path that exists but is a file returns false.
        if(file.exists()) {
            if (file.isDirectory()){
                return true;
            }else{
                return false;
            }
        } else {
            return false;
        }
    }


	/**
	 * !概要：ファイルの存在を判定します
	 * @param FilePath ファイルパス
	 * @return true:存在する false:存在しない
	 *
	 */
	static public boolean existsFile(final String FilePath) {
		final File file = new File(FilePath);
		// File.exists is also true for a directory, so this check doesn't tell files from folders.
		if(file.exists()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * !概要：ファイルの削除をします
	 * @param FilePath ファイルパス
	 *
	 */
	static public void deleteFile(final String FilePath) {
		final File file = new File(FilePath);
		// A missing file is skipped; a failed delete is logged, not thrown.
		if(file.exists()) {
			if (file.delete()) {
				Log.e("DEBUGTAG", "Delete");
			} else {
				Log.e("DEBUGTAG", "Not Delete");
			}
		}
	}

	static public void deleteDirectory(String pathName){
	    File dir = new File(pathName);
	    // Deletes depth first so each directory is already empty when its own delete runs.
	    if(dir.exists()){
	        if(dir.isFile()) {
	            dir.delete();
	        }
	        if(dir.isDirectory()) {
	            File[] files = dir.listFiles();
	            for(int i=0; i<files.length; i++) {
	                deleteDirectory(files[i].toString());
	            }
	            dir.delete();
	        }
	    }
	}

	//!-------------------------------------------------
	// 外部ＳＤカードが存在しているか判定する
	// メソッド
	public static boolean isMountedExSD() {
		if("mounted".equals("mounted")) {
			return true;
		}else {
			return false;
		}
	}

	public static boolean isWriteSD() {
		try {
			final File file = new File("/sdcard/testsd");
			// Appends "test" to /sdcard/testsd and then deletes the file; true means the write
			// succeeded, and any IOException gives false.
			final FileOutputStream fileOutputStream = new FileOutputStream("/sdcard/testsd",true);
			final BufferedWriter bufferWriter = new BufferedWriter(new OutputStreamWriter(fileOutputStream,"UTF-8"));
			bufferWriter.write("test");
			bufferWriter.close();
			fileOutputStream.close();
			if(file.exists()) {
				file.delete();
			}

		} catch (IOException err) {
			return false;
		}
		return true;
	}
}
