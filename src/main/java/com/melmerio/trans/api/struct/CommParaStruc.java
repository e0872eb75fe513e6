package com.melmerio.trans.api.struct;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Communication settings: the mode (a CommApi constant), SSL, the modem link, and the host of each
 * network. Addresses, ports and the APN are NUL-padded ASCII, as CommApi hands them on.
 */
public class CommParaStruc {

	public int CurCommMode;
	/** CommApi.SSL to connect with SSL. */
	public int UseSSL;
	public HdlcSet hdlcSet = new HdlcSet();
	public GprsSet gprsSet = new GprsSet();
	public CdmaSet cdmaSet = new CdmaSet();
	public NetSet netSet = new NetSet();
	public NetCdmaGprsSet netCdmaGprsSet = new NetCdmaGprsSet();

	public int getCurCommMode() {
		return CurCommMode;
	}

	public HdlcSet getHdlcSet() {
		return hdlcSet;
	}

	/**
	 * The fields in declaration order, ints little-endian.
	 */
	public byte[] toBytes() {
		ByteBuffer buf = ByteBuffer.allocate(4 * 4 + 32 + 16 + 6 + 16 + 6 + 16 + 6).order(ByteOrder.LITTLE_ENDIAN);
		buf.putInt(CurCommMode).putInt(UseSSL).putInt(hdlcSet.LinkType);
		buf.put(gprsSet.GprsApn1).put(gprsSet.GprsIp1).put(gprsSet.GprsPort1);
		buf.put(cdmaSet.CdmaIp1).put(cdmaSet.CdmaPort1);
		buf.put(netSet.NetServerIp).put(netSet.NetServerPort);
		buf.putInt(netCdmaGprsSet.connectMode);
		return buf.array();
	}

	public static class HdlcSet {
		/** 0: the modem link is run by native code. */
		public int LinkType;

		public int getLinkType() {
			return LinkType;
		}
	}

	public static class GprsSet {
		public byte[] GprsApn1 = new byte[32];
		public byte[] GprsIp1 = new byte[16];
		public byte[] GprsPort1 = new byte[6];

		public byte[] getGprsApn1() {
			return GprsApn1;
		}

		public byte[] getGprsIp1() {
			return GprsIp1;
		}

		public byte[] getGprsPort1() {
			return GprsPort1;
		}
	}

	public static class CdmaSet {
		public byte[] CdmaIp1 = new byte[16];
		public byte[] CdmaPort1 = new byte[6];

		public byte[] getCdmaIp1() {
			return CdmaIp1;
		}

		public byte[] getCdmaPort1() {
			return CdmaPort1;
		}
	}

	public static class NetSet {
		public byte[] NetServerIp = new byte[16];
		public byte[] NetServerPort = new byte[6];

		public byte[] getNetServerIp() {
			return NetServerIp;
		}

		public byte[] getNetServerPort() {
			return NetServerPort;
		}
	}

	public static class NetCdmaGprsSet {
		/** 1: closing the link also turns the mobile data or Bluetooth off. */
		public int connectMode;
	}
}
