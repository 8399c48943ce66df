package com.vellelia.core;

import crypto.AdConfig;
import crypto.Seat;

import checksum.Crc32Calculator;

import engines.CipherEngine;
import modes.CBCBlockCipher;
import paddings.PaddedBufferedCipher;
import app.support2.TaggedHolder;

public class Encryption
{

	public static int calcCRC(byte[] buf)
	{
		Crc32Calculator tab = new Crc32Calculator();
		int len = buf.length;
		for (int i = 0; i < len; i++)
		{
			int[] table = Crc32Calculator.table;
			int crc = tab.crc;
			tab.crc = table[(buf[i] ^ crc) & 0xff] ^ crc >>> 8;
		}

		return ~tab.crc;
	}
	
	// 24-byte key (placeholder)
	private static final byte GWT_DES_KEY[] =
		{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	
	public static byte[] dec(byte[] data)
	{
		PaddedBufferedCipher cipher = new PaddedBufferedCipher(
				new CBCBlockCipher(new CipherEngine()));

		cipher.reset();

		TaggedHolder ivAndKey = new TaggedHolder(GWT_DES_KEY);
		cipher.forEncryption = false;

		cipher.reset();
		cipher.mode.getClass();
		cipher.cipher.init(false, ivAndKey);

		// pending bytes rounded up to whole blocks, plus a padding block when encrypting
		int minSize = data.length + cipher.bufOff;
		int leftOver = minSize % cipher.buf.length;
		if (leftOver == 0)
		{
			if (cipher.forEncryption)
			{
				minSize += cipher.buf.length;
			}
		}
		else
		{
			minSize = minSize - leftOver + cipher.buf.length;
		}
		byte[] out = new byte[minSize];
		int length1 = cipher.processBytes(data, data.length, out);
		try
		{
			cipher.doFinal(length1, out);
		}
		catch (Seat e)
		{
			e.printStackTrace();
		}
		catch (IllegalStateException e1)
		{
			e1.printStackTrace();
		}
		catch (AdConfig e2)
		{
			e2.printStackTrace();
		}
		
		return out;
	}
	
	public static byte[] enc(byte[] data)
	{
		PaddedBufferedCipher cipher = new PaddedBufferedCipher(
				new CBCBlockCipher(new CipherEngine()));

		cipher.reset();

		TaggedHolder ivAndKey = new TaggedHolder(GWT_DES_KEY);
		cipher.forEncryption = true;

		cipher.reset();
		cipher.mode.getClass();
		cipher.cipher.init(true, ivAndKey);

		// pending bytes rounded up to whole blocks, plus a padding block when encrypting
		int minSize = data.length + cipher.bufOff;
		int leftOver = minSize % cipher.buf.length;
		if (leftOver == 0)
		{
			if (cipher.forEncryption)
			{
				minSize += cipher.buf.length;
			}
		}
		else
		{
			minSize = minSize - leftOver + cipher.buf.length;
		}
		byte[] out = new byte[minSize];
		int length1 = cipher.processBytes(data, data.length, out);
		try
		{
			cipher.doFinal(length1, out);
		}
		catch (Seat e)
		{
			e.printStackTrace();
		}
		catch (IllegalStateException e1)
		{
			e1.printStackTrace();
		}
		catch (AdConfig e2)
		{
			e2.printStackTrace();
		}
		
		return out;
	}
}
