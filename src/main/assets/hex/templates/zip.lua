--name: ZIP archive
--description: Local file headers of a ZIP file
--version: 1.0
local root, stream = ...

stream.littleEndian()
while stream.position + 30 <= stream.size and stream.peekU32() == 0x04034b50 do
    local entry = root.struct("file" .. stream.position)
    entry.u32("signature", {format = "hex", bgcolor = "#FFE0B2"})
    entry.u16("version")
    entry.u16("flags", {format = "hex"})
    entry.u16("method", {comment = "0 stored, 8 deflated"})
    entry.u16("time")
    entry.u16("date")
    entry.u32("crc32", {format = "hex"})
    local compressed = entry.u32("compressedSize")
    entry.u32("size")
    local nameLength = entry.u16("nameLength")
    local extraLength = entry.u16("extraLength")
    entry.utf("name", nameLength, {bgcolor = "#BBDEFB"})
    if extraLength > 0 then
        entry.bytes_("extra", extraLength)
    end
    if compressed > 0 then
        entry.bytes_("data", compressed, {bgcolor = "#C8E6C9"})
    end
end
