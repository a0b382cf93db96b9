// Stand-in for a VPN library's public-IP answer: the address, shown as its text.
package network;

public final class PublicIpResult {
    public final String ip;

    public PublicIpResult(String ip) {
        this.ip = ip;
    }

    @Override
    public String toString() {
        return ip;
    }
}
