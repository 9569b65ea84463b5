/*
 * Static helpers for string checks, HTTP transfers, file copying, zip extraction, bitmap saving
 * and compression, time arithmetic and directory deletion. Most network calls follow one path: GET
 * and POST builders apply the timeouts from setHttpRequestTime and pass the request to
 * executionAndResponse, which hands back the entity only for a 200 status. Download and unzip
 * helpers then stream that entity to disk through a 1024-byte buffer. downloadFile resumes into an
 * existing file with a Range header and reports progress to a listener, which can stop the
 * transfer. The methods that take a Bitmap recycle it when they finish, so a caller must not use a
 * bitmap after passing it in.
 */
package com.android.consumer.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Holds only static members and keeps no per-instance state.
 */
public class StringUtils {

	/** 表单上传的分隔符 */
	public static final String BOUNDARY = "----WebKitFormBoundaryT1HoybnYeFOGFlBR";
	/** 编码方式 */
	public static final String CHAR_CODING = "UTF-8";
	/** 读取文件时文件缓存的大小 */
	public static final int FILE_STREAM_BUFFER_SIZE = 1024;
	/** 连接超时时间（毫秒） */
	private static final int REQUEST_TIMEOUT = 10000;
	/** 读取超时时间（毫秒） */
	private static final int SO_TIMEOUT = 100000;
	/** 应用编号 */
	public static final String APP_ID = UUID.randomUUID().toString();

	/**
	 * Public and mutable. No code in this class assigns or reads it.
	 */
	public static String GUID = null;

	/**
	 * 拆分字符串
	 * @param metadata 源字符串
	 * @param splieSymbol 拆分符号
	 * @return 字符串数组
	 */
	public static String[] strSplie( String metadata, String splieSymbol ){
		// splieSymbol is a regular expression, so "." or "|" must be escaped. Trailing empty
		// strings are dropped, and a null metadata throws NullPointerException.
		return metadata.split( splieSymbol );
	}

	/**
	 * 验证字符串长度，如果字符串长度大于等于4位并且小于等于20，返回true，否则false。
	 * @param str
	 *          检测的字符串。
	 * @return true 规则验证正确。false 检查不通过。
	 */
	public static boolean strVerificationLength( String str ){
		// Both bounds are inclusive: 4 and 20 characters pass, 3 and 21 fail, and null returns
		// false.
		if ( str != null && str.length() >= 4 && str.length() <= 20 )
			return true;
		return false;
	}

	/**
	 * 验证手机号码。
	 * @param phoneNumber
	 *          手机。
	 * @return true 是有效的手机号码
	 */
	public static boolean strVerificationPhoneNumber( String phoneNumber ){
		// Needs exactly 11 characters that isNumber accepts. Because isNumber lets a leading sign
		// through, "+1234567890" also returns true.
		return phoneNumber != null && phoneNumber.length() == 11 ? StringUtils.isNumber( phoneNumber ) : false;
	}

	/**
	 * 获得签名密文
	 * @return 签名密文
	 */
	public static String getSignature( ){

		// The fixed prefix is followed by the current millisecond clock, so calls in different
		// milliseconds give different text. The bytes come from the platform default charset
		// before netByteEncryption turns them into digits.
		StringBuffer buffer = new StringBuffer( "sxlxwx" );
		buffer.append( System.currentTimeMillis( ) );
		return StringUtils.netByteEncryption( buffer.toString( ).getBytes( ) );
	}

	/**
	 * 设定请求超时的时间
	 * 
	 * @param httpParams
	 */
	public static void setHttpRequestTime( HttpParams httpParams ){
		// The connection timeout (10 s) and the socket read timeout (100 s) are written into the
		// request's own params. The client reads them from there when the request executes.
		HttpConnectionParams.setConnectionTimeout( httpParams, REQUEST_TIMEOUT );
		httpParams.setParameter( "http.socket.timeout", SO_TIMEOUT );
	}

	/**
	 * 请求资源；
	 * @param uriStr 资源地址信息
	 * @return 返回资源信息
	 * @throws IOException 
	 */
	public static HttpEntity executionRequest( String uriStr ) throws IOException{
		// Prints the full URL to standard output before each GET.
		System.out.println( uriStr );
		HttpGet httpRequest = new HttpGet( uriStr );
		return executionAndResponse( httpRequest );
	}

	/**
	 * 客户端执行请求，并且返回请求数据；
	 * @param httpUriRequest 请求封装数据
	 * @return 返回请求数据数据
	 * @throws IOException  访问异常
	 */
	public static HttpEntity executionAndResponse( HttpUriRequest httpUriRequest ) throws IOException{
		try{
			// 设置请求超时时间
			setHttpRequestTime( httpUriRequest.getParams( ) );
			// A fresh client is built for every request, so no client state carries from one call
			// to the next.
			HttpClient httpclient = new DefaultHttpClient( );
			HttpResponse httpResponse = httpclient.execute( httpUriRequest );

			// Only status 200 returns the entity. Any other code, including 206, throws a
			// NullPointerException whose message holds the code, so a caller that catches only
			// IOException will not catch it.
			if ( httpResponse.getStatusLine( ).getStatusCode( ) == HttpStatus.SC_OK ){
				// 读取到服务返回请求
				return httpResponse.getEntity( );
			} else{
				throw new NullPointerException( "请求返回是：" + httpResponse.getStatusLine( ).getStatusCode( ) );
			}
		} catch ( ClientProtocolException e ){
			// Both catch blocks rethrow the exception unchanged, so behavior matches having no
			// catch at all.
			throw e;
		} catch ( IOException e ){
			throw e;
		}
	}

	/**
	 * 以post 提交的方式请求资源
	 * @param uriStr
	 * @param data
	 * @return 返回请求资源的实体
	 * @throws IOException
	 */
	public static HttpEntity executionRequestPost( String uriStr, Map<String, String> data ) throws IOException{
		HttpPost httpPost = new HttpPost( uriStr );
		// 设置请求超时时间
		setHttpRequestTime( httpPost.getParams( ) );
		// 设置HttpPost请求参数
		List<NameValuePair> params = new ArrayList<NameValuePair>( );
		// A null map still sends a POST, with an empty form body.
		if ( data != null ){
			Iterator<String> names = data.keySet( ).iterator( );
			String name = null;
			while ( names.hasNext( ) ){
				name = names.next( );
				params.add( new BasicNameValuePair( name, data.get( name ) ) );
			}
		}
		// The pairs are sent as an application/x-www-form-urlencoded body, encoded in UTF-8.
		httpPost.setEntity( new UrlEncodedFormEntity( params, CHAR_CODING ) );
		// executionAndResponse calls setHttpRequestTime again on these same params, so the
		// timeouts are simply written twice.
		return executionAndResponse( httpPost );
	}
	/**
	 * 方法:通过字符串提交方式去验证
	 */
	public static HttpEntity executionRequestPost( String uriStr, String entity ) throws IOException{
		HttpPost httpPost = new HttpPost( uriStr );
		// 设置请求超时时间
		setHttpRequestTime( httpPost.getParams( ) );
		// With a null entity the POST has no body but still carries both JSON headers.
		if ( entity != null )
			httpPost.setEntity( new StringEntity( entity, CHAR_CODING ) );
		httpPost.setHeader( "Accept", "application/json" );
		httpPost.setHeader( "Content-type", "application/json" );
		return executionAndResponse( httpPost );
	}

	/**
	 * 下载文件的请求；
	 * @param downloadUrlStr 请求资源信息
	 * @param outFile 存储到本地的文件
	 * @throws IOException 
	 */
	public static void executionRequestGetDownloadFile( String downloadUrlStr, File outFile ) throws IOException{
		InputStream inStream = null;
		FileOutputStream os = null;
		try{
			// The output file is opened, and so truncated, before the request is sent. A failed
			// request therefore leaves an empty or partial file.
			os = new FileOutputStream( outFile );
			HttpEntity inputEntity = executionRequest( downloadUrlStr );
			inStream = inputEntity.getContent( );
			// 下载文件的写入到本地
			byte[] buffer = new byte[FILE_STREAM_BUFFER_SIZE];
			int len = 0;
			// Copies until read returns -1 and writes only the len bytes each read filled.
			while ((len = inStream.read(buffer, 0, buffer.length)) != -1) {
				os.write(buffer, 0, len);
			}
		} catch ( IllegalStateException e ){
			throw e;
		} catch ( IOException e ){
			throw e;
		} finally{
			if ( os != null ){
				os.close( );
			}
			if ( inStream != null ){
				inStream.close( );
			}
		}

	}

	/**
	 * 填充字符串中{数字}的内容
	 * @param metadata
	 * @param strs
	 */
	public static void indexSetStrValue( StringBuffer metadata, String... strs ){
		// Example: "a{0}b{1}" with ("x", null) becomes "axb", because null inserts an empty
		// string. Passes run in index order, so a value for {0} that contains "{1}" is itself
		// replaced in the next pass.
		String text = metadata.toString( );
		for ( int i = 0; i < strs.length; i++ ){
			text = text.replace( "{" + i + "}", strs[i] == null ? "" : strs[i] );
		}
		// The caller's buffer is rewritten in place, and this is how the result is returned.
		metadata.delete( 0, metadata.length( ) );
		metadata.append( text );
	}

	/**
	 * <p>
	 * 函数功能描述：判断是否是整数类型字符串，如果是返回true，否返回false
	 * </p>
	 * @param str
	 * @return
	 */
	public static boolean isNumber( String str ){
		// An empty string returns true, a lone "+" or "-" returns true, and null throws
		// NullPointerException.
		boolean result = true;
		char[] chars = str.toCharArray( );
		for ( int i = 0; i < chars.length; i++ ){
			char c = chars[i];
			if ( i == 0 && (c == '-' || c == '+') ){
				continue;
			}
			// Character.isDigit also accepts digits from non-Latin scripts, such as full-width
			// digits.
			if ( !Character.isDigit( c ) ){
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * <p>
	 * 函数功能描述：判断是否是小数类型字符串，如果是返回true，否返回false
	 * </p>
	 * @param str
	 * @return
	 */
	public static boolean isBigDecimal( String str ){
		// At most one "." is allowed, in any position. "1.", ".5", ".", "-" and "" all return
		// true, and null throws.
		char[] chars = str.toCharArray( );
		int dian = 0;
		for ( int i = 0; i < chars.length; i++ ){
			char c = chars[i];
			if ( i == 0 && (c == '-' || c == '+') ){
				continue;
			}
			if ( c == '.' ){
				if ( dian > 0 ){
					return false;
				}
				dian++;
			} else if ( !Character.isDigit( c ) ){
				return false;
			}
		}
		return true;
	}

	/**
	 * 检测字符是否是中文
	 * @param c
	 * @return
	 */
	public static boolean isChinese( char c ){
		// Accepts CJK ideographs, and also the general punctuation, CJK symbol and half/full-width
		// form blocks. So an en dash or a full-width Latin letter counts as well.
		Character.UnicodeBlock ub = Character.UnicodeBlock.of( c );
		if ( ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == Character.UnicodeBlock.GENERAL_PUNCTUATION || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS ){
			return true;
		}
		return false;
	}

	/**
	 * 验证是否全部是中文
	 * @param str
	 * @return
	 */
	public static boolean checkNameChese( String str ){
		// Null returns false, but an empty string returns true because the loop never runs.
		if ( str != null ){
			char[] cTemp = str.toCharArray( );
			for ( int i = 0; i < str.length( ); i++ ){
				if ( !isChinese( cTemp[i] ) )
					return false;
			}

			return true;
		}
		return false;
	}

	/**
	 * 加密方法
	 * @param bytes
	 * @return
	 */
	public static String netByteEncryption( byte[] bytes ){
		// Each byte becomes a three-digit group: 65 gives "065" and 7 gives "007". A negative byte
		// b is replaced by -2b, so -56 gives "112" and -128 gives "256".
		StringBuffer str = new StringBuffer( );
		int b = 0;
		for ( int i = 0; i < bytes.length; i++ ){
			b = bytes[i];
			if ( bytes[i] < 0 ){
				b = -bytes[i] + -bytes[i];
			}
			// Values below 100 are padded: two-digit values get one leading zero, and one-digit
			// values, including 0 ("000"), get two.
			if ( (b / 100) < 1 ){
				if ( (b / 10) >= 1 ){
					str.append( "0" );
				} else{
					str.append( "00" );
				}
			}
			str.append( b );
		}
		return str.toString( );
	}

	/**
	 * 字符串中特定字符出现次数
	 * @param str
	 * @param ch
	 * @return
	 */
	public static int getCharacterAppearCount( String str, char ch ){
		// A null string gives 0.
		int count = 0;
		if ( str != null ){
			for ( int i = 0; i < str.length( ); i++ ){
				if ( ch == str.charAt( i ) )
					count++;
			}
		}
		return count;
	}

	/**
	 * URL字符编码
	 * @param str
	 * @return 返回utf8字符
	 */
	public static String utf_8Encode( String str ){
		// If encoding throws, the original string is returned unchanged. URLEncoder turns spaces
		// into "+".
		if ( str != null ){
			try{
				str = URLEncoder.encode( str, "UTF-8" );
			} catch ( Exception e ){
				e.printStackTrace( );
			}
		}
		return str;
	}

	/**
	 * 拷贝文件
	 * @param sourceInput 源文件流
	 * @param copyAfterFile 拷贝文件
	 */
	public static void copyFile( InputStream sourceInput, File copyAfterFile ){
		// The target is deleted first and its parent directories are created. A bare file name has
		// no parent, and that case ends in the NullPointerException thrown below.
		if ( copyAfterFile.exists( ) ){
			copyAfterFile.delete( );
		}
		OutputStream copyAfterOut = null;
		try{
			File file = copyAfterFile.getParentFile( );
			if ( !file.exists( ) ){
				file.mkdirs( );
			}
			copyAfterOut = new FileOutputStream( copyAfterFile );
			// 下载文件的写入到本地
			byte[] buffer = new byte[FILE_STREAM_BUFFER_SIZE];
			int len = 0;
			while ((len = sourceInput.read(buffer, 0, buffer.length)) != -1) {
				copyAfterOut.write(buffer, 0, len);
			}
			copyAfterOut.flush( );
		} catch ( Exception e ){
			e.printStackTrace( );
			// Every failure is rethrown as an unchecked NullPointerException carrying the original
			// message, so callers see no checked exception.
			throw new NullPointerException( e.getMessage( ) );
		} finally{
			// The source stream is closed here even on failure, so this method takes ownership of
			// it.
			try{
				if ( sourceInput != null )
					sourceInput.close( );
				if ( copyAfterOut != null )
					copyAfterOut.close( );
			} catch ( Exception e ){
				e.printStackTrace( );
			}
		}
	}

	/**
	 * 拷贝
	 * @param sourceFile 源文件
	 * @param copyAfterFile 要拷贝到的文件
	 */
	public static void copyFile( File sourceFile, File copyAfterFile ){
		// A missing source file is silently ignored, and no target is created.
		if ( sourceFile.exists( ) ){
			try{
				// The new stream is closed by the stream overload's finally block.
				copyFile( new FileInputStream( sourceFile ), copyAfterFile );
			} catch ( FileNotFoundException e ){
				e.printStackTrace( );
			}
		}
	}

	/**
	 * 拷贝 
	 * @param sourceFileName 源文件
	 * @param copyAfterFileName 要拷贝到的文件
	 */
	public static void copyFile( String sourceFileName, String copyAfterFileName ){
		File sourceFile = new File( sourceFileName );
		File copyDestFile = new File( copyAfterFileName );
		copyFile( sourceFile, copyDestFile );
	}

	/**
	 * 拷贝图片
	 * @param sourceFile 源文件
	 * @param copyAfterFile 要拷贝到的文件
	 * @param quality jpeg的压缩比例
	 */
	public static void copyImage( File sourceFile, File copyAfterFile, int quality ){
		BitmapFactory.Options options = null;
		Bitmap oldBitMap = null;
		try{

			options = new BitmapFactory.Options( );
			// In this first pass only outWidth and outHeight are filled in; the decode returns no
			// pixels.
			options.inJustDecodeBounds = true;
			oldBitMap = BitmapFactory.decodeFile( sourceFile.getPath( ), options );
			options.inPreferredConfig = android.graphics.Bitmap.Config.RGB_565;

			options.inInputShareable = true;
			options.inPurgeable = true;
			// A sample size of 1 keeps full resolution. RGB_565 uses two bytes per pixel instead
			// of four and drops alpha.
			options.inSampleSize = 1;
			options.inJustDecodeBounds = false;
			oldBitMap = BitmapFactory.decodeFile( sourceFile.getPath( ), options );
			// The Bitmap overload writes the file and then recycles the bitmap.
			copyImage( oldBitMap, copyAfterFile, quality );
		} catch ( Exception e ){
			e.printStackTrace( );
		} finally{
			try{
				if ( oldBitMap != null && oldBitMap.isRecycled( ) ){
					oldBitMap.recycle( );
				}
			} catch ( Exception e ){
				e.printStackTrace( );
			}
		}
	}
	
	/**
	 * 拷贝图片
	 * @param sourceBitMap 源BitMap文件
	 * @param copyAfterFile 要拷贝到的文件
	 * @param quality jpeg的压缩比例
	 */

	public static void copyImage( Bitmap sourceBitMap, File copyAfterFile, int quality ){

		OutputStream copyAfterOut = null;
		try{
			// Parent directories are created only when the target does not exist yet.
			if ( copyAfterFile.exists( ) ){
				copyAfterFile.delete( );
			} else{
				File file = copyAfterFile.getParentFile( );
				if ( !file.exists( ) ){
					file.mkdirs( );
				}
			}
			copyAfterOut = new FileOutputStream( copyAfterFile );
			// Writes a JPEG at the given quality (0 to 100). The early return on success still
			// runs finally, so the stream is closed and the bitmap recycled on every path.
			if ( sourceBitMap.compress( Bitmap.CompressFormat.JPEG, quality, copyAfterOut ) ){
				return;
			}
		} catch ( FileNotFoundException e ){
			e.printStackTrace( );
		} finally{
			try{
				if ( copyAfterOut != null )
					copyAfterOut.close( );
				if ( sourceBitMap != null && !sourceBitMap.isRecycled( ) ){
					sourceBitMap.recycle( );
				}
			} catch ( Exception e ){
				e.printStackTrace( );
			}

		}
	}

	/**
	 * 获取最适合的图片压缩比例大小
	 * @param options 器参数对象
	 * @param reqWidth 目标宽度
	 * @param reqHeight 目标高度
	 * @return 如果大于1,是最适合的压缩比例，如果是1，不需要压缩
	 */
	public static int calculateInSampleSize( BitmapFactory.Options options, int reqWidth, int reqHeight ){
		// Raw height and width of image
		int height = options.outHeight;
		// Reads outWidth and outHeight, so options must first come from a bounds-only decode.
		int width = options.outWidth;
		int inSampleSize = 1;

		// Example: a 4000x3000 image with a 1000x1000 request gives rounded ratios 4 and 3, and
		// the smaller, 3, is returned. If one side rounds to 0 (width 400 against 1000), the
		// result is 0, which the file-based imageCompressionJPEG replaces with 1.
		if ( height > reqHeight || width > reqWidth ){

			// Calculate ratios of height and width to requested height and width
			final int heightRatio = Math.round( (float)height / (float)reqHeight );
			final int widthRatio = Math.round( (float)width / (float)reqWidth );

			// Choose the smallest ratio as inSampleSize value, this will guarantee
			// a final image with both dimensions larger than or equal to the
			// requested height and width.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * 解压本地文件；
	 * @param zipfile 压缩文件，解压到其所在的目录
	 * @throws Exception 读写文件异常
	 */
	public static void jieya( File zipfile ) throws Exception{
		// Extracts into the directory that holds the zip. The stream overload's finally closes the
		// file stream.
		InputStream inputStream = new FileInputStream( zipfile );
		String currDir = zipfile.getAbsoluteFile( ).getParent( ) + "/";
		jieya( inputStream, currDir );
	}

	/**
	 * 解压文件；
	 * @param inputStream 输入流
	 * @param currDir 解压目录
	 * @throws Exception 读写文件异常
	 */
	public static void jieya( InputStream inputStream, String currDir ) throws Exception{
		ZipInputStream zipInput = null;
		try{
			zipInput = new ZipInputStream( inputStream );
			// 解压所有文件
			ZipEntry currZipEntry = null;
			while ((currZipEntry = zipInput.getNextEntry()) != null) {
				// Every entry path is resolved and checked by zipEntryFile before anything is
				// written. An entry such as "../x" aborts the whole extraction with an
				// IOException, and files already written stay in place.
				File entryFile = zipEntryFile( currDir, currZipEntry.getName( ) );
				if (currZipEntry.isDirectory()) {
					// 创建文件夹
					createDirectory( entryFile.getPath( ) );
				} else {
					// 写文件
					createDirectory( entryFile.getParent( ) );
					// The zip stream stays open so getNextEntry can advance; the write reads only
					// up to the end of the current entry.
					writeFileInputNotClose(zipInput, entryFile);
				}
			}
		} catch ( Exception e ){
			throw e;
		} finally{
			if ( zipInput != null ){
				// Closing the ZipInputStream also closes the stream it wraps.
				zipInput.close( );
			}
		}
	}

	/**
	 * 取得压缩项在解压目录中的文件，压缩项必须位于解压目录之内；
	 * @param currDir 解压目录
	 * @param entryName 压缩项名称
	 * @return 压缩项对应的文件
	 * @throws IOException 压缩项位于解压目录之外
	 */
	private static File zipEntryFile( String currDir, String entryName ) throws IOException{
		// Canonical paths resolve "..", "." and symbolic links before the comparison.
		File baseDir = new File( currDir ).getCanonicalFile( );
		// The path is joined by string concatenation, so currDir must end with a separator; both
		// callers append "/".
		File target = new File( currDir + entryName ).getCanonicalFile( );
		String basePath = baseDir.getPath( );
		// Appending the separator stops a base of "/out" from matching a sibling path such as
		// "/out2/x".
		if ( !basePath.endsWith( File.separator ) ){
			basePath = basePath + File.separator;
		}
		// A target equal to the base directory itself, as from an entry "./", is allowed.
		if ( !target.equals( baseDir ) && !target.getPath( ).startsWith( basePath ) ){
			throw new IOException( "Zip entry is outside of the target directory: " + entryName );
		}
		return target;
	}

	/**
	 * 创建一个文件夹（包括多层子文件夹）；
	 * @param directoryName 文件夹路径和名称
	 * @throws IOException 文件读写异常
	 */
	public static void createDirectory( String directoryName ) throws IOException{
		// The result of mkdirs is not checked. If creation fails, the error shows up later, when a
		// file inside is opened.
		File zipdirFile = new File( directoryName );
		if ( !zipdirFile.exists( ) ){
			zipdirFile.mkdirs( );
		}
	}

	/**
	 * 把一个输入流写成文件；
	 * @param input 输入流
	 * @param outFileName 写文件的路径包括文件名
	 * @throws Exception 
	 */
	public static void writeFileInputNotClose( InputStream input, String outFileName ) throws Exception{
		writeFileInputNotClose( input, new File( outFileName ) );
	}

	/**
	 * 把一个输入流写成文件
	 * @param input 输入流
	 * @param outFile 输出文件
	 * @throws Exception
	 */
	public static void writeFileInputNotClose( InputStream input, File outFile ) throws Exception{
		// Deletes any existing file first, then copies until end of input. The input stream is
		// never closed here; the caller owns it.
		OutputStream fout = null;
		if ( outFile.exists( ) ){
			outFile.delete( );
		}
		try{
			fout = new FileOutputStream( outFile );
			// 下载文件的写入到本地
			byte[] buffer = new byte[FILE_STREAM_BUFFER_SIZE];
			int len = 0;
			while ((len = input.read(buffer, 0, buffer.length)) != -1) {
				fout.write(buffer, 0, len);
			}
		} catch ( Exception e ){
			throw e;
		} finally{
			if ( fout != null ){
				fout.close( );
			}
		}
	}

	/**
	 * 把web端的压缩文件解压到设备上的本地路径；
	 * @param fileUrlStr 压缩文件地址
	 * @param outDir 解压目录
	 * @throws Exception 
	 */
	public static void jieyaNetworkFile( String fileUrlStr, File outDir ) throws Exception{
		HttpEntity inputEntity = null;
		try{
			inputEntity = executionRequest( fileUrlStr );
			// The response body is streamed straight into the unzipper, with no temporary file.
			// The trailing "/" is needed because zipEntryFile joins paths by concatenation.
			StringUtils.jieya( inputEntity.getContent( ), outDir.getPath( ) + "/" );
		} catch ( IllegalStateException e ){
			e.printStackTrace( );
			throw e;
		} catch ( IOException e ){
			e.printStackTrace( );
			throw e;
		}
	}

	/**
	 * 
	 * <p>函数功能描述：判断指出字符在一个字符串中出现的次数
	 * @param str 
	 * @param ch
	 * @return 返回值大于0出现过，等于0没有出现过，-1字符串为空
	 */
	public static int characterOccurrence( String str, String ch ){
		// Returns -1 for a null str, to tell it apart from 0 matches. A ch longer than one
		// character never matches, and a null ch throws as soon as str is non-empty.
		int result = -1;

		if ( str != null ){
			result = 0;
			for ( int i = 0; i < str.length( ); i++ ){
				if ( ch.equals( String.valueOf( str.charAt( i ) ) ) ){
					result++;
				}
			}
		}
		return result;
	}

	/**
	 * 以小端序读取下标index之前的4个值组成的int
	 * @throws EOFException 有负值时
	 */
	public static int getInt( int index, int... bytes ) throws EOFException{
		// OR-ing the four values gives a negative result only if one of them is negative, such as
		// the -1 that read() returns at end of stream. Example with index 4: {1,0,0,0} gives 1 and
		// {0,1,0,0} gives 256. Values above 255 are not masked.
		if ( (bytes[index - 4] | bytes[index - 3] | bytes[index - 2] | bytes[index - 1]) < 0 )
			throw new EOFException( );
		return ((bytes[index - 1] << 24) + (bytes[index - 2] << 16) + (bytes[index - 3] << 8) + (bytes[index - 4] << 0));
	}

	/**
	 * 关闭流，返回null
	 */
	public static Closeable closeStream( Closeable outPutStream ) throws IOException{
		// Setting the parameter to null does not reach the caller. Callers assign the returned
		// null back to their own variable, as downloadFile does.
		if ( outPutStream != null ){
			outPutStream.close( );
			outPutStream = null;
		}
		return outPutStream;
	}

	/**
	 * Returns elapsed days as a fraction. Under one day it returns 1 if the end of that day has
	 * passed and 0 if not. Example: time 23:00, now 01:00 the next day; 2 h is about 0.083 days,
	 * the day ended at 23:59:59, so the result is 1. A future time gives 0.
	 */
	public static double getCurrTimeAfterDayCount( long time ){
		double returnDay = getCurrTimeAfterMillisecondCount( time ) / 86400000d;
		if ( returnDay < 1 ){
			returnDay = getCurrBeforeDawnmilliseconds( time ) < System.currentTimeMillis( ) ? 1 : 0;
		}
		return returnDay;
	}

	public static long getCurrTimeAfterMillisecondCount( long time ){
		// Negative when time lies in the future.
		return System.currentTimeMillis( ) - time;
	}

	/**
	 * 返回给定时间当天23:59:59的毫秒数
	 */
	public static long getCurrBeforeDawnmilliseconds( long time ){
		// The Date setters use the default time zone and leave milliseconds as they are, so
		// 10:15:30.250 becomes 23:59:59.250.
		Date date = new Date( time );
		date.setHours( 23 );
		date.setMinutes( 59 );
		date.setSeconds( 59 );
		return date.getTime( );
	}

	public static long getCurrBeforeDawnmilliseconds( ){
		return getCurrBeforeDawnmilliseconds( System.currentTimeMillis( ) );
	}

	public static double getCurrTimeAfterMinuteCount( long time ){
		// Fractional minutes: 90,000 ms gives 1.5.
		return getCurrTimeAfterMillisecondCount( time ) / 60000d;
	}

	/**
	 * Resumes a download: the current length of outFile is the start offset, and everything after
	 * it is appended. The outcome always goes to the listener rather than to the caller.
	 */
	public static void downloadFile( DownloadStatusListener dStatusListener, String fileUrlStr, File outFile ) throws IOException{
		RandomAccessFile outRandom = null;// 下载文件的临时文件
		InputStream inputStream = null;// 下载File的输入流
		HttpEntity httpEntity = null;// 下载的输入
		Object result = null;
		try{
			File parentFile = outFile.getParentFile( );

			if ( !parentFile.exists( ) ){
				parentFile.mkdirs( );
			}
			HttpGet httpRequest = new HttpGet( fileUrlStr );
			// 设置outFile输出参数
			outRandom = new RandomAccessFile( outFile, "rw" );
			long totalFileLength = outRandom.length( );
			// Example: an existing 5000-byte file sends "Range: bytes=5000-"; an empty or new file
			// asks for the whole body from 0.
			httpRequest.addHeader( "Range", "bytes=" + totalFileLength + "-" );
			setHttpRequestTime( httpRequest.getParams( ) );
			HttpClient httpclient = new DefaultHttpClient( );
			HttpResponse httpResponse = httpclient.execute( httpRequest );
			// Only 206 Partial Content is accepted. A server that answers 200 with the full body
			// is reported as a failure.
			if ( httpResponse.getStatusLine( ).getStatusCode( ) == HttpStatus.SC_PARTIAL_CONTENT ){
				httpEntity = httpResponse.getEntity( );
				inputStream = httpEntity.getContent( );
				outRandom.seek( totalFileLength );
				// For a 206 reply, Content-Length counts only the remaining bytes, so adding it to
				// the offset gives the full file size.
				totalFileLength += httpEntity.getContentLength( );
				byte[] buffer = new byte[FILE_STREAM_BUFFER_SIZE];
				int len = 0;

				dStatusListener.beginDownload( outFile.getPath( ) );

				while ( (len = inputStream.read( buffer, 0, buffer.length )) != -1 ){
					outRandom.write( buffer, 0, len );
					// Progress is the file length divided by the expected total, so a resumed
					// download starts above 0. If the listener returns false, writing stops with
					// result still null, and finally reports endDownload(null, true).
					if ( !dStatusListener.downloadStatusChange( (double)outRandom.length( ) / totalFileLength ) ){
						// 取消下载：结果为空
						return;
					}
				}
				result = outFile.getPath( );
			} else{
				// 非206响应视为下载失败
				throw new ClientProtocolException( "" + httpResponse.getStatusLine( ).getStatusCode( ) );
			}

		} catch ( Exception e ){
			e.printStackTrace( );
			// No exception is rethrown, including the non-206 case; it reaches the listener as the
			// result with success set to false.
			result = e;
		} finally{
			// The file is closed before the listener is told the outcome.
			outRandom = (RandomAccessFile)StringUtils.closeStream( outRandom );
			dStatusListener.endDownload( result, !(result instanceof Exception) );
			inputStream = (InputStream)StringUtils.closeStream( inputStream );
			if ( httpEntity != null )
				httpEntity.consumeContent( );
		}
	}

	/**
	 * 表单提交
	 * @param params
	 * @param fileFormName
	 * @param uploadFile
	 * @param newFileName
	 * @param urlStr
	 * @return
	 * @throws Exception
	 */
	public static String uploadForm( Map<String, String> params, String fileFormName, File uploadFile, String newFileName,
			String urlStr ) throws Exception{
		URL url = null;
		int res = 0;
		String result = null;
		StringBuilder sb = null;
		InputStream is = null;
		OutputStream os = null;
		HttpURLConnection conn = null;
		BufferedReader reader = null;
		try{
			// A null or blank name falls back to the upload file's own name.
			if ( newFileName == null || newFileName.trim( ).equals( "" ) ){
				newFileName = uploadFile.getName( );
			}
			sb = new StringBuilder( );
			// Each text field becomes one part: a boundary line, a Content-Disposition header
			// naming the field, an empty line, and then the value.
			for ( String key : params.keySet( ) ){
				sb.append( "--" );
				sb.append( BOUNDARY );
				sb.append( "\r\n" );

				sb.append( "Content-Disposition: form-data; name=\"" + key + "\"" + "\r\n" );
				sb.append( "\r\n" );

				sb.append( params.get( key ) + "\r\n" );

			}
			sb.append( "--" );
			sb.append( BOUNDARY );
			sb.append( "\r\n" );

			// The file part's header comes last, so the raw file bytes written after it close the
			// body.
			sb.append( "Content-Disposition: form-data; name=\"" + fileFormName + "\"; filename=\"" + newFileName + "\"" + "\r\n" );
			sb.append( "Content-Type:multipart/form-data;" + "\r\n" );
			//文件的开关标识必须有一个空的行。
			sb.append( "\r\n" );

			// The header and trailer are turned into UTF-8 bytes first, so their exact lengths can
			// go into Content-Length together with the file size.
			byte[] headerInfo = sb.toString( ).getBytes( "UTF-8" );
			byte[] endInfo = ("\r\n--" + BOUNDARY + "--\r\n").getBytes( "UTF-8" );
			System.out.println( sb.toString( ) );
			url = new URL( urlStr );
			conn = (HttpURLConnection)url.openConnection( );
			conn.setRequestMethod( "POST" );
			conn.setRequestProperty( "Content-Type", "multipart/form-data; boundary=" + BOUNDARY );
			// If the file changes size between this line and the copy, the declared length no
			// longer matches the body.
			conn.setRequestProperty( "Content-Length", String.valueOf( headerInfo.length + uploadFile.length( ) + endInfo.length ) );
			conn.setDoOutput( true ); //允许输出  
			// 读取文件
			os = conn.getOutputStream( );
			is = new FileInputStream( uploadFile );

			os.write( headerInfo );
			byte[] buf = new byte[FILE_STREAM_BUFFER_SIZE];
			int len = 0;
			while ((len = is.read(buf)) != -1) {
				os.write(buf, 0, len);
			}
			os.write( endInfo );
			// Getting the response code finishes sending the request body.
			res = conn.getResponseCode( );// 读取返回文件
			// Any status other than 200 returns null without an exception.
			if ( res == HttpStatus.SC_OK ){
				// The reply is read in the platform default charset, and its lines are joined with
				// no line breaks.
				reader = new BufferedReader( new InputStreamReader( conn.getInputStream( ) ) );
				StringBuilder resultStr = new StringBuilder( );
				String outLine = null;
				while ((outLine = reader.readLine()) != null) {
					resultStr.append(outLine);
				}
				result = resultStr.toString( );
			}
		} catch ( Exception e ){
			throw e;
		} finally{
			if ( os != null )
				os.close( );
			if ( is != null )
				is.close( );
			if ( reader != null )
				reader.close( );
			if ( conn != null )
				conn.disconnect( );
		}
		return result;
	}

	/**
	 * 将URL编码的字符串解码
	 * @param str
	 * @return String
	 */
	public static String utf_8URLDecoder( String str ){
		try{
			// If decoding throws, for example on a bad "%" sequence, the input is returned
			// unchanged. "+" decodes to a space.
			str = URLDecoder.decode( str, "utf-8" );
		} catch ( Exception e ){
			e.printStackTrace( );
		}
		return str;
	}

	/**
	 * <p>函数功能描述：保存网络返回图片到本地目录
	 * @param imageBitmap 网络返回的图片
	 * @param savePath 保存本地目录
	 * @param imageType 保存本地图片格式
	 * @param quality 保存图片的比率
	 */
	public static void saveLocalImage( Bitmap imageBitmap, String savePath, Bitmap.CompressFormat imageType, int quality ){
		FileOutputStream out = null;
		try{
			// No directories are created, so the folder in savePath must already exist.
			out = new FileOutputStream( savePath );
			imageBitmap.compress( imageType, quality, out );
			out.flush( );
		} catch ( Exception e ){
			e.printStackTrace( );
		} finally{
			try{
				// The bitmap is recycled even after a successful write, before the stream is
				// closed.
				if ( imageBitmap != null && !imageBitmap.isRecycled( ) ){
					imageBitmap.recycle( );
				}
				if ( out != null )
					out.close( );
			} catch ( Exception e ){
				e.printStackTrace( );
			}
		}
	}

	/**
	 * <p>函数功能描述：把图片压缩成JPEG保存到本地目录
	 * @param imageBitmap 图片
	 * @param savePath 保存本地目录
	 * @param compressionSize 压缩的大小byte
	 */
	public static void imageCompressionJPEG( Bitmap imageBitmap, String savePath, int compressionSize ){
		FileOutputStream out = null;
		ByteArrayOutputStream baos = null;
		try{
			// The parent directories are created only when the target does not already exist.
			File outFile = new File( savePath );
			if ( outFile.exists( ) ){
				outFile.delete( );
			} else{
				File parentFile = outFile.getParentFile( );
				if ( !parentFile.exists( ) ){
					parentFile.mkdirs( );
				}
			}
			out = new FileOutputStream( outFile );
			baos = new ByteArrayOutputStream( );
			imageBitmap.compress( Bitmap.CompressFormat.JPEG, 100, baos ); //质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中  
			int options = 100;
			// The first pass re-encodes at 100, then quality drops by one each pass while the
			// output exceeds compressionSize. This is up to 101 encodes; if even quality 0 is too
			// large, the quality-0 bytes are written.
			while ( baos.toByteArray( ).length > compressionSize && options >= 0 ){
				//循环判断压缩后图片是否大于compressionSize,大于继续压缩 
				baos.reset( ); //重置baos即清空baos  
				imageBitmap.compress( Bitmap.CompressFormat.JPEG, options, baos );//这里压缩options%，把压缩后的数据存放到baos中  
				options--;//每次都减少1
			}
			out.write( baos.toByteArray( ) );
			out.flush( );
		} catch ( Exception e ){
			e.printStackTrace( );
		} finally{
			try{
				if ( baos != null ){
					baos.close( );
				}
				if ( imageBitmap != null && !imageBitmap.isRecycled( ) ){
					imageBitmap.recycle( );
				}
				if ( out != null )
					out.close( );
			} catch ( Exception e ){
				e.printStackTrace( );
			}
		}
	}

	/**
	 * 读取本地文件图片压缩
	 * @param imagePath
	 * @param savePath
	 * @param compressionSize 压缩的大小byte
	 * @param reqWidth
	 * @param reqHeight
	 */
	public static void imageCompressionJPEG( String imagePath, String savePath, int compressionSize, int reqWidth, int reqHeight ){
		BitmapFactory.Options options = null;
		Bitmap oldBitMap = null;
		try{

			options = new BitmapFactory.Options( );
			options.inJustDecodeBounds = true;
			oldBitMap = BitmapFactory.decodeFile( imagePath, options );
			// Example: a 4000x3000 file with a 1000x1000 request gives 3, so the decoder keeps
			// roughly a third of each side.
			final int inSampleSize = calculateInSampleSize( options, reqWidth, reqHeight );
			// calculateInSampleSize can return 0 when one side rounds down, and 0 is replaced by 1
			// here.
			int compressRratio = inSampleSize > 0 ? inSampleSize : 1;
			options.inPreferredConfig = android.graphics.Bitmap.Config.RGB_565;
			options.inSampleSize = compressRratio;
			options.inJustDecodeBounds = false;
			oldBitMap = BitmapFactory.decodeFile( imagePath, options );
			imageCompressionJPEG( oldBitMap, savePath, compressionSize );
		} catch ( Exception e ){
			e.printStackTrace( );
		} finally{
			try{
				// The nested call already recycled the bitmap; the isRecycled check skips a second
				// recycle.
				if ( oldBitMap != null && !oldBitMap.isRecycled( ) ){
					oldBitMap.recycle( );
				}
			} catch ( Exception e ){
				e.printStackTrace( );
			}

		}
	}

	/**
	 * <p>函数功能描述：保存网络返回图片到本地目录
	 * @param imageBitmap 网络返回的图片
	 * @param savePath 保存本地目录
	 * @param quality 压缩的质量比率
	 */
	public static void saveLocalImagePNG( Bitmap imageBitmap, String savePath, int quality ){
		// PNG is lossless, so the quality value has no effect on the output.
		saveLocalImage( imageBitmap, savePath, Bitmap.CompressFormat.PNG, quality );
	}

	/**
	 * 转义android中的字符
	 * @param strSource 源字符串
	 * @return 返回转义后的字符串
	 */
	public static String replaceAndroidChar( String strSource ){
		// A null input gives an empty string.
		String strTemp = "";

		if ( strSource == null ){
			strTemp = "";
		} else{
			strTemp = strSource;

			// "%" is replaced first so the escapes added later are not encoded again. Example:
			// "a#%" becomes "a#%25", then "a%23%25".
			if ( strTemp.indexOf( '%' ) != -1 )
				strTemp = strTemp.replace( "%", "%25" );

			if ( strTemp.indexOf( '#' ) != -1 )
				strTemp = strTemp.replace( "#", "%23" );

			if ( strTemp.indexOf( '\\' ) != -1 )
				strTemp = strTemp.replace( "\\", "%27" );

			if ( strTemp.indexOf( '?' ) != -1 )
				strTemp = strTemp.replace( "?", "%3f" );
		}
		return (strTemp);
	}

	/**
	 * 去掉以BOM开头的json数据中花括号之外的内容
	 * @param data
	 * @return
	 */
	public static final String replaceJsonChar( String data ){
		// Only text starting with U+FEFF is cut down to the span from the first "{" to the last
		// "}". Such text without a "{" makes substring throw StringIndexOutOfBoundsException.
		if ( !TextUtils.isEmpty( data ) && data.startsWith( "\uFEFF" ) ){
			data = data.substring( data.indexOf( "{" ), data.lastIndexOf( "}" ) + 1 );
		}
		return data;
	}

	/**
	 * @param directory 文件夹路径
	 * @param fileExtension 文件擴展名
	 */
	public static void deleteDirectoryFiles( String directory, String fileExtension ){

		File direcoryFile = new File( directory );
		if ( direcoryFile.exists( ) ){
			File[] childFiles = direcoryFile.listFiles( );
			if ( childFiles != null ){
				for ( int i = 0; i < childFiles.length; i++ ){
					File childFile = childFiles[i];
					String childName = childFile.getName( );
					// The extension can match anywhere in the name, so ".jpg" also matches
					// "a.jpg.bak". Matching directories that are not empty are left, because
					// delete fails on them.
					if ( childName.indexOf( fileExtension ) > -1 ){
						childFile.delete( );
					}
				}
			}

		}
	}

	public static void deleteFile( String fileName ){
		File file = new File( fileName );
		if ( file.exists( ) ){
			file.delete( );
		}
	}

	/**
	 * 递归刪除文件夹；
	 * @param dirFile
	 */
	public static void deleteDirectoryAllFiles( File dirFile ){
		// Files are deleted directly. Directories are emptied depth-first, then removed.
		if ( dirFile == null || !dirFile.exists( ) ){
			return;
		}
		if ( dirFile.isFile( ) ){
			dirFile.delete( );
			return;
		}
		File[] subFile = dirFile.listFiles( );
		for ( int i = 0; i < subFile.length; i++ ){
			deleteDirectoryAllFiles( subFile[i] );
		}
		if ( dirFile.isDirectory( ) ){
			dirFile.delete( );
		}
	}

	/**
	 * 設置消息通知；
	 * @param notificationCount
	 * @return
	 */
	public static String getMessageNotificationCount( int notificationCount ){
		// 99 gives "99" and 100 or more gives "99+". Negative counts are printed unchanged.
		return notificationCount >= 100 ? "99+" : String.valueOf( notificationCount );
	}

	/**
	 * @return 当前天数除以间隔天数
	 */
	public static long getIntervalDayDate( int intervalDay ){
		// Whole UTC days since the epoch, divided so the value changes once every intervalDay
		// days. An intervalDay of 0 throws ArithmeticException.
		long dayCount = System.currentTimeMillis( ) / (1000 * 60 * 60 * 24);
		return dayCount / intervalDay;
	}

	/**
	 * 口味是否为空
	 * @param tasteStr
	 * @return
	 */
	public static boolean tasteIsEmpty( String tasteStr ){
		// The "null" and "无" checks need an exact match without trimming, while the blank check
		// trims first.
		return (tasteStr == null || "".equals( tasteStr.trim( ) ) || "null".equals( tasteStr ) || "无".equals( tasteStr ));
	}

	/**
	 * @param path
	 * @param notDeleteFiles
	 */
	public static void deleteDirAllFiles( String path, String notDeleteFiles ){
		try{
			/** 是否删除这个文件 */
			boolean isDeleteThis = true;
			File file = new File( path );
			if ( file.exists( ) ){
				/** 文件类型 */
				if ( file.isFile( ) ){
					file.delete( );
				}
				/** 目录类型 */
				else if ( file.isDirectory( ) ){
					String[] fileObjects = file.list( );
					String fileName = null;
					for ( int i = 0; i < fileObjects.length; i++ ){
						fileName = fileObjects[i];
						// Only the top-level call's exclusion applies: a child with exactly that
						// name is skipped and the top directory is kept. The recursive calls pass
						// null, so deeper entries with that name are deleted.
						if ( notDeleteFiles != null && notDeleteFiles.equals( fileName ) ){
							isDeleteThis = false;
							continue;
						}
						deleteDirAllFiles( path + "/" + fileName, null );
					}
					if ( isDeleteThis ){
						file.delete( );
					}
				}
			}
		} catch ( Exception e ){
			e.printStackTrace( );
		}
	}

	public static String getHttpUrl( String str ){
		return str.startsWith( "http://" ) ? str : "http://" + str;
	}

}
