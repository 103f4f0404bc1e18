--name: ZIP archive
--description: Local file headers of a ZIP file
--version: 1.0
local root, stream = ...

-- Where an entry's data ends when its sizes follow the data in a descriptor: before the descriptor
-- in front of the next header.
local function dataEnd()
    local stop = stream.find(stream.position, "PK\3\4")
    local central = stream.find(stream.position, "PK\1\2")
    if stop < 0 or (central >= 0 and central < stop) then
        stop = central
    end
    if stop < 0 then
        return stream.size, 0
    end
    if stop >= 16 and stream.peekU32(stop - 16) == 0x08074b50 then
        return stop - 16, 16
    end
    return stop - 12, 12
end

stream.littleEndian()
while stream.position + 30 <= stream.size and stream.peekU32() == 0x04034b50 do
    local entry = root.struct("file" .. stream.position)
    entry.u32("signature", {format = "hex", bgcolor = "#FFE0B2"})
    entry.u16("version")
    local flags = entry.u16("flags", {format = "hex"})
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
    local descriptor = 0
    if compressed == 0 and bit32.band(flags, 8) ~= 0 then
        local stop
        stop, descriptor = dataEnd()
        compressed = stop - stream.position
    end
    if compressed > 0 then
        entry.bytes_("data", compressed, {bgcolor = "#C8E6C9"})
    end
    if descriptor > 0 then
        entry.bytes_("descriptor", descriptor)
    end
end
