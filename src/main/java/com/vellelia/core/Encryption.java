/*
 * Computes a CRC digest over a byte array and encrypts or decrypts byte arrays with Triple DES in
 * CBC mode with the cipher's default padding, all with one fixed 24-byte key. Each call builds a
 * fresh cipher, so no cipher state is shared between calls. dec turns any cipher failure into a
 * GdxRuntimeException and trims the result to the bytes actually produced.
 */
package com.vellelia.core;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.DataLengthException;

import com.badlogic.gdx.utils.compression.CRC;
import com.badlogic.gdx.utils.GdxRuntimeException;

import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import java.util.Arrays;

public class Encryption
{

	/**
	 * Feeds every byte in order into the library's CRC and returns its digest; an empty array
	 * yields the digest of no input.
	 */
	public static int calcCRC(byte[] buf)
	{
		CRC tab = new CRC();
		int len = buf.length;
		for (int i = 0; i < len; i++)
		{
			tab.UpdateByte(buf[i]);
		}

		return tab.GetDigest();
	}
	
	// 24-byte key (placeholder)
	private static final byte GWT_DES_KEY[] =
		{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	
	public static byte[] dec(byte[] data)
	{
		PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(
				new CBCBlockCipher(new DESedeEngine()));

		cipher.reset();

		// Only a key is supplied and no separate IV parameter.
		KeyParameter ivAndKey = new KeyParameter(GWT_DES_KEY);
		cipher.init(false, ivAndKey);

		// pending bytes rounded up to whole blocks, plus a padding block when encrypting
		byte[] out = new byte[cipher.getOutputSize(data.length)];
		int length1 = cipher.processBytes(data, 0, data.length, out, 0);
		try
		{
			length1 += cipher.doFinal(out, length1);
		}
		catch (DataLengthException e)
		{
			e.printStackTrace();
			throw new GdxRuntimeException(e);
		}
		catch (IllegalStateException e1)
		{
			e1.printStackTrace();
			throw new GdxRuntimeException(e1);
		}
		catch (InvalidCipherTextException e2)
		{
			e2.printStackTrace();
			throw new GdxRuntimeException(e2);
		}
		
		// The output buffer is sized before padding is removed, so it is cut to the length doFinal
		// reports.
		return Arrays.copyOf(out, length1);
	}
	
	/**
	 * Output length is the input rounded up to the 8-byte block size, plus a full block when
	 * already a multiple: 10 bytes give 16 and 16 bytes give 24.
	 */
	public static byte[] enc(byte[] data)
	{
		PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(
				new CBCBlockCipher(new DESedeEngine()));

		cipher.reset();

		KeyParameter ivAndKey = new KeyParameter(GWT_DES_KEY);
		cipher.init(true, ivAndKey);

		// pending bytes rounded up to whole blocks, plus a padding block when encrypting
		byte[] out = new byte[cipher.getOutputSize(data.length)];
		int length1 = cipher.processBytes(data, 0, data.length, out, 0);
		try
		{
			cipher.doFinal(out, length1);
		}
		catch (DataLengthException e)
		{
			e.printStackTrace();
		}
		catch (IllegalStateException e1)
		{
			e1.printStackTrace();
		}
		catch (InvalidCipherTextException e2)
		{
			e2.printStackTrace();
		}
		
		// The buffer is returned untrimmed, since its computed size already matches the padded
		// ciphertext length.
		return out;
	}
}
