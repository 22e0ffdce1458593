/*
 * Reads one ICY metadata block from a stream and passes its text to the shared metadata store.
 * GetSafeReadVal and SetConsumed count down the audio bytes left before the next block, starting
 * from the interval taken from MyMediaEngine at construction. processMetaData resets that count
 * after each block.
 */
package com.solretra.ProxyServer.ORadio.Metareder;

import com.solretra.ORadio.Internals.DataEngine.MyDebugLog;
import com.solretra.ORadio.Internals.DataEngine.MyMediaEngine;

import java.io.IOException;
import java.io.InputStream;

public class MyMetadataReader 
{
	public String m_metaString =""; 
	
	int m_OrCurRead = 0;
	 int m_OrLen = 0;
	
	public MyMetadataReader()
	{
		
		MyDebugLog.i("MyMetadataReader","$$ {"+MyMediaEngine.getM_metaint()+"}");
		// The interval is copied once here, so a later change in MyMediaEngine does not reach an
		// existing reader.
		m_OrLen = MyMediaEngine.getM_metaint();
		m_OrCurRead = 0;
		
	}
	public int GetSafeReadVal()
	{
	
		// Example: with an interval of 16000 and 15000 bytes consumed, 1000 audio bytes remain
		// before the metadata length byte.
		return m_OrLen - m_OrCurRead; 
		
	}
	public void SetConsumed(int consumed)
	{
		m_OrCurRead += consumed;
	}
	public void processMetaData(InputStream is)
	{
		
		try {
			
			
			int i, slen, rlen, n,m_MetaDataLen = -1, m_MetaCurRead = -1;
			byte[] metaBytes = null;
			
			// The local length starts at -1, so every call reads a fresh length byte.
			if (m_MetaDataLen < 0) {

				m_metaString = "";
				i = 0;
				// The length byte counts the metadata in blocks of 16 bytes
				try {
					m_MetaDataLen = (is.read() & 0xff) * 16;
			
				} catch (IOException e) {
					MyDebugLog.e(e);
					
				}
				metaBytes = new byte[m_MetaDataLen + 1];

			}// End m_MetaDataLen<0

			m_MetaCurRead = 0;
			n = 0;
			rlen = m_MetaDataLen;

			// A read may return fewer bytes than asked, so n advances and rlen shrinks until the
			// block is full or the stream ends.
			while ((m_MetaCurRead < m_MetaDataLen) ) {
				slen = 0;
				try {
					
					slen = is.read(metaBytes, n, rlen);
				} catch (IOException e) {
					MyDebugLog.e(e);
					break;
				}

				if (slen < 0) {
					break;
				}
				
				m_MetaCurRead += slen;
				n += slen;
				rlen -= slen;

				
			}

			// Only the bytes actually read become text; a zero length byte gives an empty string,
			// which is not stored.
			m_metaString = new String(metaBytes , 0 , m_MetaCurRead);
			
			if(!m_metaString.trim().equals(""))
			{
			  MyMediaEngine.obj_myMetadata.set_Metadata(MyMediaEngine.m_bandwidth, m_metaString.trim());
			}
			MyDebugLog.i("metadata------>",m_metaString  );
				
					
			// Starts counting the next interval of audio from zero.
			m_OrCurRead = 0;

		} catch (Exception e) {
		
		}
	}

}
