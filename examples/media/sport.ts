Sample live stream bytes for the second channel.
